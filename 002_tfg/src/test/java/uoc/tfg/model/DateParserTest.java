package uoc.tfg.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

public class DateParserTest {

	@Test
	public void eachFormReachesThePatternThatFitsIt() {
		// a page's date metadata: no day/month/year pattern takes it for day 2014
		assertEquals(new GregorianCalendar(2014, 2, 17, 9, 5, 0).getTime(), DateParser.parse("2014-03-17 09:05:00"));
		assertEquals(new GregorianCalendar(2012, 2, 5, 10, 15, 0).getTime(), DateParser.parse("5/03/2012 10:15"));
	}

	@Test
	public void aPageTextGivesItsDateAndTheDottedTimeAfterIt() throws Exception {
		// the dot of the time is a dot, not any character: "5/03" is not read as a time
		String text = "<p>Published 5/03/2012 10.15 by the desk</p>";
		assertEquals("5/03/2012 10.15", DateParser.parseInputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
	}
}
