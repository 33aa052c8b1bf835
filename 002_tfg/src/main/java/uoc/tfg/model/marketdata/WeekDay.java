package uoc.tfg.model.marketdata;

/**
 * The days of the week on which a market may hold a session.
 */
public enum WeekDay {
	SUNDAY,
	MONDAY,
	TUESDAY,
	WEDNESDAY,
	THURSDAY,
	FRIDAY,
	SATURDAY
}
