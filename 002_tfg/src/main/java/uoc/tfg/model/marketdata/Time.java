package uoc.tfg.model.marketdata;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A <code>Market</code> has a time schedule which can be defined
 * in terms of hours, minutes and seconds relative to the <code>Market</code>
 * local time.
 * 
 */
public class Time implements Serializable {
	
	private static final long serialVersionUID = 1L;

	//
	// === Class Constants
	//

	/**
	 * Ante Meridian.
	 */
	public static final String AM = "AM";
	
	/**
	 * Post Meridian.
	 */
	public static final String PM = "PM";
	
	/**
	 * 24 hours.
	 */
	public static final String H24 = "24H";
	
	//
	// === Class attributes
	//
	
	private final int hour;
	
	private final int minute;
	
	private final int second;
	
	private final String mode;
	
	//
	// === Constructors
	//
	
	public Time (int h, int min, int sec){
		// Defaults to 24H mode, so h must be in [0, 23].
		this (h, min, sec, H24);
	}

	public Time (Calendar cal){
		// Reads the fields in the calendar's own time zone.
		this (cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 
				cal.get(Calendar.SECOND), H24);
	}
	
	/**
	 * Constructs an object from the number of seconds elapsed since midnight,
	 * which must be in the [0, 86399] range.
	 */
	public Time (long timeStamp){
		
		// The value is in seconds; 86399 is 23:59:59. For example, 45296 gives 12 h, 34 min and 56
		// s.
		if (timeStamp < 0L || timeStamp > 86399L){
			throw new IllegalArgumentException("");
		}else{
			hour = (int) (timeStamp / 3600L);
			minute = (int) (timeStamp % 3600L / 60L);
			// (x % 3600) % 60 equals x % 60; the seconds left over after whole minutes.
			second = (int) ((timeStamp % 3600L) % 60L);
			mode = H24;
		}
	}
	
	/**
	 * Constructs an object with the time defined by the parameters.
	 * 
	 * <p>The parameters must be positive and the range depends on the value of the mode
	 * parameter. For AM and PM values must be in the [0, 11] range. In the H24 mode, the value
	 * must be in the [0, 23] range.</p>
	 * 
	 * <p>For all modes, minutes and seconds must be in the [0, 59] range.</p>
	 * 
	 * @param h  the hour of the object
	 * @param min  the minute of the hour
	 * @param sec  the second of the minute
	 * @param m  the time mode
	 */
	public Time (int h, int min, int sec, String m){
		hour = h;
		minute = min;
		second = sec;
		mode = m;
		
		// An unknown mode is rejected before any range check.
		if (!AM.equals(mode) && !PM.equals(mode) && !H24.equals(mode))
			throw new IllegalArgumentException("");
		else if ((AM.equals(mode) || PM.equals(mode))){
			// Hour 12 is rejected in AM/PM mode; noon is 0 PM and midnight is 0 AM.
			if ((hour < 0 || hour > 11))
				throw new IllegalArgumentException("");
		}else if ((H24.equals(mode))){
			if (hour < 0 || hour > 23)
				throw new IllegalArgumentException("");
		}
		
		if ((minute < 0 || minute > 59))
			throw new IllegalArgumentException("");
		
		if ((second < 0 || second > 59))
			throw new IllegalArgumentException("");
	}
	
	//
	// === Getters/Setters
	//
	
	/**
	 * Returns the hour of the object.
	 */
	public int getHour() {
		return hour;
	}

	/**
	 * Returns the minute of the hour.
	 */
	public int getMinute() {
		return minute;
	}

	/**
	 * Returns the second of the minute.
	 */
	public int getSecond() {
		return second;
	}

	//
	// === Class methods
	//
	
	/**
	 * Returns the number of seconds elapsed since midnight.
	 */
	public long getSecondsFromMidNight(){
		// PM adds 12 hours. For example, 3:15:00 PM gives 43200 + 10800 + 900 = 54900.
		if (mode.equals(H24) || mode.equals(AM))
			return (hour * 3600 + minute * 60 + second);
		else if (mode.equals(PM))
			return (43200 + hour * 3600 + minute * 60 + second);
		else
			return 0;
	}

	/**
	 * Returns the number of milliseconds elapsed since midnight.
	 */
	public long getMillisFromMidNight(){
		return (getSecondsFromMidNight() * 1000L);
	}
	
	/**
	 * Returns a <code>String</code> representation of the object.
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		
		// Prints the stored hour without the mode, so 3 PM prints as 03:00:00.
		if(hour<10)
			sb.append("0" + String.valueOf(hour) + ":");
		else
			sb.append(String.valueOf(hour) + ":");
		if(minute<10)
			sb.append("0" + String.valueOf(minute) + ":");
		else
			sb.append(String.valueOf(minute) + ":");
		if(second<10)
			sb.append("0" + String.valueOf(second));
		else 
			sb.append(String.valueOf(second));
			
		return sb.toString();
	}
	
	/**
	 * Compares two <code>Time</code> instances based on the
	 * number of seconds from midnight.
	 * 
	 * @return <code>true</code> if the two instances represents
	 * the same time.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		else if (o instanceof Time){
			Time time = (Time) o;
			// Equality uses seconds from midnight, so 0 PM equals 12:00:00 in 24H mode.
			if(this.getSecondsFromMidNight() == time.getSecondsFromMidNight())
				return true;
			else
				return false;
		}else
			return false;
	}
	
}
