/*
 * Receives each tick that FeedHandlerLS builds, together with its raw update.
 */
package uoc.tfg.model.marketdata.soldanor;

import com.soldanor.ls_client.UpdateInfo;

import uoc.tfg.model.marketdata.UnitaryTickData;

public interface IDataPullerLS
{
	void update(UnitaryTickData push, UpdateInfo update);
}
