/*
 * Turns free text into dates in two steps. parseInputStream reads a stream, looks for a date and a
 * time lying close together, and returns them as one string such as "5/03/2012 10:15". parse then
 * tries a fixed list of strict SimpleDateFormat patterns against a string and returns the Date
 * from the first pattern that accepts it. The other static formatters are handed out by getters as
 * shared instances.
 */
package uoc.tfg.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class DateParser {

    /**
     * Order matters, because parse returns the first pattern that accepts the text.
     * SimpleDateFormat.parse(String) does not need to consume the whole string, so a shorter
     * pattern would win over a longer one. Each pattern with seconds therefore comes before the same
     * pattern without them: "5/03/2012 10:15:30" keeps its seconds, and "5/03/2012 10:15" falls
     * through to "d/MM/yyyy HH:mm".
     */
    private static final SimpleDateFormat[] sdfCollection = { new SimpleDateFormat("d/MM/yyyy HH:mm:ss"),
            new SimpleDateFormat("d/MM/yyyy HH:mm"), new SimpleDateFormat("d/MM/yyyy HH.mm.ss"),
            new SimpleDateFormat("d/MM/yyyy HH.mm"), new SimpleDateFormat("d-MM-yyyyy HH:mm:ss"),
            new SimpleDateFormat("d-MM-yyyy HH:mm"), new SimpleDateFormat("d-MM-yyyy HH.mm.ss"),
            new SimpleDateFormat("d-MM-yyyy HH.mm"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"),
            new SimpleDateFormat("dd/MM/yyyy HH:mm"), new SimpleDateFormat("dd/MM/yyyy HH.mm.ss"),
            new SimpleDateFormat("dd/MM/yyyy HH.mm"), new SimpleDateFormat("dd-MM-yyyyy HH:mm:ss"),
            new SimpleDateFormat("dd-MM-yyyy HH:mm"), new SimpleDateFormat("dd-MM-yyyy HH.mm.ss"),
            new SimpleDateFormat("dd-MM-yyyy HH.mm"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX") };

    /**
     * Day and month take one or two digits and the year four, separated by slashes, hyphens or
     * dots; "5/03/2012" matches the first entry.
     */
    private static final String[] dateRegex = { "(\\d{1,2})/(\\d{1,2})/(\\d{4})", "(\\d{1,2})-(\\d{1,2})-(\\d{4})", "(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})" };
    /**
     * Hours take one or two digits and minutes exactly two, joined by a colon or a dot, as in
     * "10:15" or "10.15".
     */
    private static final String[] timeRegex = { "(\\d{1,2}):(\\d{2})", "(\\d{1,2})\\.(\\d{2})" };

    private static final SimpleDateFormat timestamp1 = new SimpleDateFormat("d/MM/yyyy HH:mm");
    private static final SimpleDateFormat timestamp2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat timestamp3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final SimpleDateFormat timestamp4 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");

    private static final SimpleDateFormat date1 = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat date2 = new SimpleDateFormat("yyyy/MM/dd");
    private static final SimpleDateFormat date3 = new SimpleDateFormat("yyyy.MM.dd");
    private static final SimpleDateFormat date4 = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat ddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
    private static final SimpleDateFormat date6 = new SimpleDateFormat("dd.MM.yyyy");

    // Reference timestamp: 21:52:09+01:00
    private static final SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat timeWithTimezoneSdf = new SimpleDateFormat("HH:mm:ssZZZ");

    // Distintos formatos de fecha
    private static final SimpleDateFormat timestampSdfLS = new SimpleDateFormat("dd/MM/yyHH:mm:ss");
    private static final SimpleDateFormat timestampWithTimezone1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZ");

    // Reference timestamp: Mon, 13 Aug 2012 10:05:27 EDT
    private static final SimpleDateFormat timestampWithTimezone2 = new SimpleDateFormat("EEE, dd MMM YYYY HH:mm:ss zzz");

    public DateParser() {
    }

    /**
     * Returns null for null input or when no pattern accepts the text. A ParseException from one
     * pattern only moves the loop on to the next pattern.
     */
    public static Date parse(String date) {
        Date d = null;
        if (date == null) {
            return null;
        }
        // Leniency is set on the shared static instance on every call, before that pattern is
        // tried.
        for (SimpleDateFormat sdf : sdfCollection) {
            // Strict, so a field out of range (a day of 2014) refuses the text instead of rolling
            // it over, and the text reaches the pattern that fits it.
            sdf.setLenient(false);
            try {
                d = sdf.parse(date);
            } catch (ParseException e) {
            }
            if (d != null) {
                return d;
            }
        }

        return null;

    }

    public static String parseInputStream(InputStream inputStream) throws IOException, ParseException {

        String date = null;

        StringWriter writer = new StringWriter();
        // The whole stream is read into memory as UTF-8 text before any matching is done.
        IOUtils.copy(inputStream, writer, "utf-8");
        // The character class removes parentheses, carriage returns, line feeds and tabs.
        // String.matches must match the entire input, and '.' does not match line terminators by
        // default, so a line break would make the (.)* wrappers below fail.
        String inputString = writer.toString().replaceAll("[(\\r\\n)\\n\\t]", "");

        // Store different date and time pattern in variables in order to test them
        for (String dr : dateRegex) {
            Pattern patternDate = Pattern.compile(dr);

            for (String tr : timeRegex) {
                Pattern patternTime = Pattern.compile(tr);

                // a. $time:$date
                Pattern pattern1 = Pattern.compile(patternTime.pattern() + "(.{0,20})" + patternDate.pattern());
                // Case a is a time followed within 20 characters by a date. For "Published 10:15
                // on 5/03/2012" the match is "10:15 on 5/03/2012", which yields "5/03/2012 10:15".
                if (inputString.matches("(.)*" + pattern1.pattern() + "(.)*")) {
                    Matcher result = pattern1.matcher(inputString);
                    result.find();
                    // Matching again inside group(0) separates the date and the time from the up
                    // to 20 characters between them.
                    Matcher mDate = patternDate.matcher(result.group(0));
                    Matcher mTime = patternTime.matcher(result.group(0));

                    mDate.find();
                    mTime.find();

                    date = mDate.group(0) + " " + mTime.group(0);
                    // break leaves only the time loop. The outer loop goes on with the next date
                    // pattern, whose match, if any, replaces date, so the result comes from the
                    // last date pattern that matched.
                    break;

                }

                // b. $date:$time
                Pattern pattern2 = Pattern.compile(patternDate.pattern() + "(.{0,20})" + patternTime.pattern());
                // Case b is the reverse order, a date followed within 20 characters by a time, as
                // in "5/03/2012 at 10:15". It is tried only when case a found nothing for this
                // time pattern.
                if (inputString.matches("(.)*" + pattern2.pattern() + "(.)*")) {
                    Matcher result = pattern2.matcher(inputString);
                    result.find();
                    Matcher mDate = patternDate.matcher(result.group(0));
                    Matcher mTime = patternTime.matcher(result.group(0));

                    mDate.find();
                    mTime.find();

                    date = mDate.group(0) + " " + mTime.group(0);
                    break;

                }

            }
        }

        // Null when no date and time pairing was found for any combination of patterns.
        return date;
    }

    /**
     * Each getter returns the same static instance, so a pattern or time zone change made by one
     * caller is seen by every other caller.
     */
    public static SimpleDateFormat getTimeFormat() {
        return timeSdf;
    }

    public static SimpleDateFormat getTimeWithTimezoneFormat() {
        return timeWithTimezoneSdf;

    }

    public static SimpleDateFormat getTimestampWithTimezoneFormat() {
        return timestampWithTimezone1;
    }

    public static SimpleDateFormat getTimestampFormatLS() {
        return timestampSdfLS;
    }

    public static SimpleDateFormat getTimestampFormat() {
        return null;
    }

    public static SimpleDateFormat getDateFormatddMMyyyy() {
        return ddMMyyyy;
    }

}
