/*
 * Names five feed formats, each with a fixed int code and a display label; getValueOf parses
 * exactly the labels toString produces, so the two round-trip.
 */
package uoc.tfg.model.news.webfeed;

/**
 * Allowed web feed formats
 *
 */
public enum WebFeedFormat
{
	RSS091(1), RSS09(2), RSS10(3), RSS20(4), ATOM(5);

	private final int value;

	private WebFeedFormat(int x)
	{
		value = x;
	}

	public int getValue()
	{
		return value;
	}

	public static WebFeedFormat getValueOf(String value)
	{
		if (value.equals("RSS 0.91"))
			return RSS091;
		if (value.equals("RSS 0.90"))
			return RSS09;
		if (value.equals("RSS 1.0"))
			return RSS10;
		if (value.equals("RSS 2.0"))
			return RSS20;
		if (value.equals("Atom"))
			return ATOM;
		// Any other label, including one that differs only in case, such as "atom", yields null.
		return null;
	}

	@Override
	public String toString()
	{
		switch (this)
		{
			case RSS091:
				return "RSS 0.91";
			case RSS09:
				return "RSS 0.90";
			case RSS10:
				return "RSS 1.0";
			case RSS20:
				return "RSS 2.0";
			case ATOM:
				return "Atom";
		}
		// Reached only by a constant that has no case above.
		return "";
	}
}
