package com.soldanor.ls_proxy;

/**
 ** An incoming data update for a single item.
 **/
public
interface UpdateEvent {


     /**
        * Returns the Item relative to the
        * update.
        */
     public Item getItem();

     /**
        * Returns the value for a field of an Item.
        */
     public String getValue(String fieldName);

     /**
        * Returns the value for a field of an Item
        * if the field was changed by the update.
        */
     public String getUpdatedValue(String fieldName);

     /**
        * Returns the names of the subscribed fields.
        */
     public String[] getFieldNames();
}
