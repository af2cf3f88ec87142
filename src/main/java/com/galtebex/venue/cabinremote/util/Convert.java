/*
 * Converts measurements and formats temperatures, speeds, distances, dates and times as display
 * strings. The formatted methods read the unit or time preference from UserPrefs on every call,
 * convert only when the incoming unit differs from that preference, and append a localized label
 * from CabinRemote string resources. The string conversion helpers parse the input, round to a
 * whole number and return "--" when parsing throws, and the formatted methods likewise fall back
 * to "--" on empty input or an unrecognized unit.
 */
package com.galtebex.venue.cabinremote.util;

import android.annotation.SuppressLint;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Convert {

    /**
     * The Celsius sign, U+2103, also used as the degree mark by parseLatLon.
     */
    public static final String sDegree = "\u2103";

    /**
     * Rounds to a whole degree: 21.5 gives 21.5 × 1.8 + 32 = 70.7, returned as 71.0. A null
     * argument throws on unboxing.
     */
    public static double celsiusToFahrenheit(Double degreeCelsius) {
        return Math.round(degreeCelsius * 1.8f + 32);
    }

    /**
     * Any parse failure, null input included, leaves the "--" default, so "abc" gives "--" while
     * "20" gives "68".
     */
    public static String sCelsiusToFahrenheit(String degreeCelsius, int nullAs) {
        String degreeFahrenheit = "--";
        try {
            degreeFahrenheit = Integer.toString((int) Math.round(celsiusToFahrenheit(Double.parseDouble(degreeCelsius))));
        } catch (Exception e) {
        }
        return degreeFahrenheit;
    }


    public static double fahrenheitToCelsius(Double degreeFahrenheit) {
        // Example: 70 gives 38 / 1.8 = 21.1, returned as 21.0.
        return Math.round((degreeFahrenheit - 32) / 1.8f);
    }

    public static String sFahrenheitToCelsius(String degreeFahrenheit, int nullAs) {
        String degreeCelsius = "--";
        try {
            degreeCelsius = Integer.toString((int) Math.round(Convert.fahrenheitToCelsius(Double.parseDouble(degreeFahrenheit))));
        } catch (Exception e) {
        }
        return degreeCelsius;
    }


    public static double feetToMeters(double feet) {
        // Rounds to whole meters, so 100 feet gives 30.48 and then 30.0.
        return Math.round(feet * 0.3048);
    }

    public static String sFeetToMeters(String feet, int nullAs) {
        String meters = "--";
        try {
            meters = Integer.toString((int) Math.round(feetToMeters(Double.parseDouble(feet))));
        } catch (Exception e) {
        }
        return meters;
    }

    /**
     * Formats the double directly, so 100 feet gives "30.0" where the String overload gives "30".
     */
    public static String sFeetToMeters(double feet, int nullAs) {
        return Double.toString(feetToMeters(feet));
    }

    public static String sMetersToFeet(String meters, int nullAs) {
        String feet = "--";
        try {
            feet = Integer.toString((int) Math.round(metersToFeet(Double.parseDouble(meters))));
        } catch (Exception e) {
        }
        return feet;
    }

    public static double metersToFeet(double meters) {
        // Example: 10 meters gives 32.8084, rounded to 33.0.
        return Math.round(meters * 3.28084);
    }


    public static double feetToKilometers(double feet) {
        // Rounding to whole kilometers means anything under 1641 feet gives 0.0; 1641 feet is
        // about 0.5002 km and rounds to 1.0.
        return Math.round(feet * 0.0003048);
    }

    public static String sFeetToKilometers(double feet) {
        return Double.toString(feetToKilometers(feet));
    }

    public static double kilometersToFeet(double kilometers) {
        return Math.round(kilometers * 3280.84);
    }

    public static String sKilometersToFeet(double kilometers) {
        return Double.toString(kilometersToFeet(kilometers));
    }

    public static String sMilesToKilometers(String miles, int nullAs) {
        String km = "--";
        try {
            km = Integer.toString((int) Math.round(milesToKilometers(Double.parseDouble(miles))));
        } catch (Exception e) {
        }
        return km;
    }

    public static double milesToKilometers(double miles) {
        // Example: 12 miles gives 19.31, rounded to 19.0.
        return Math.round(miles * 1.60934);
    }

    public static String sKilometersToMiles(String km, int nullAs) {
        String miles = "--";
        try {
            miles = Integer.toString((int) Math.round(kilometersToMiles(Double.parseDouble(km))));
        } catch (Exception e) {
        }
        return miles;
    }

    public static double kilometersToMiles(double km) {
        // Example: 100 km gives 62.1371, rounded to 62.0.
        return Math.round(km * 0.621371);
    }

    /**
     * Multiplies by 1.15 and rounds: "12" gives 13.8, returned as "14".
     */
    public static String sNauticalToImperial(String nautRate) {
        String mileRate = "--";
        try {
            mileRate = Integer.toString((int) Math.round((Double.parseDouble(nautRate)) * 1.15));
        } catch (Exception e) {
        }
        return mileRate;
    }


    // Join the date parts with '/' in the order used by each unit system
    public static String dateImperial(String dd, String mm, String yy) {
        return dd + "/" + mm + "/" + yy;
    }

    /**
     * The metric order puts the year first and the month last: ("05", "03", "24") gives
     * "24/05/03".
     */
    public static String dateMetric(String dd, String mm, String yy) {
        return yy + "/" + dd + "/" + mm;
    }

    /**
     * Units must be exactly "F" or "C"; anything else gives "--". A value is converted only when
     * the unit preference differs from the given unit. A successful result gets sDegree appended
     * in metric mode and the Fahrenheit sign otherwise.
     */
    public static String formattedTemp(String temp, String units) {
        // Read on every call, so a preference change shows on the next format with no other step.
        boolean bMetric = UserPrefs.getPref(UserPrefs._prefType.PREF_UNIT) == UserPrefs._prefValue.PREF_UNIT_METRIC;


        if (temp == null || temp.isEmpty()) {
            return "--";
        }

        if ("F".equals(units)) {
            // Convert to metric units
            if (bMetric) {
                temp = Convert.sFahrenheitToCelsius(temp, 0);
            }
        } else if ("C".equals(units)) {
            if (!bMetric) {
                temp = Convert.sCelsiusToFahrenheit(temp, 0);
            }
        } else {
            temp = "--";
        }

        // A conversion that failed leaves "--", which is returned without a unit sign.
        if (temp.isEmpty() || temp.equals("--")) {
            return temp;
        }

        // U+2109 is the Fahrenheit sign.
        return temp + " " + (bMetric ? Convert.sDegree : "\u2109");
    }

    /**
     * A "MI" speed is first scaled by 1.15 through sNauticalToImperial, and in metric mode that
     * rounded value is then converted to kilometers. Example: "10" in metric gives 11.5, then
     * "12", then 19.31, shown as "19" with the kph label. Unrecognized units give "--", and a null
     * unit throws inside the try and also gives "--".
     */
    public static String formattedSpeed(String speed, String units, boolean bLabel) {
        boolean bMetric = UserPrefs.getPref(UserPrefs._prefType.PREF_UNIT) == UserPrefs._prefValue.PREF_UNIT_METRIC;

        if (speed == null || speed.isEmpty()) {
            return "--";
        }

        String calcSpeed = "--";
        try {
            if (units.equalsIgnoreCase("MI")) {
                calcSpeed = Convert.sNauticalToImperial(speed);
                if (bMetric) {
                    calcSpeed = Convert.sMilesToKilometers(calcSpeed, 0) + " " + CabinRemote.getStringRes(R.string.abKPH);
                } else {
                    calcSpeed = calcSpeed + " " + CabinRemote.getStringRes(R.string.abMPH);
                }

            } else if (units.equalsIgnoreCase("KM")) {
                if (bMetric) {
                    calcSpeed = speed + " " + CabinRemote.getStringRes(R.string.abKPH);
                } else {
                    calcSpeed = Convert.sKilometersToMiles(speed, 0) + " " + CabinRemote.getStringRes(R.string.abMPH);
                }
            }
        } catch (Exception e) {
        }
        return calcSpeed;
    }

    public static String formattedDistance(String distance, String units) {
        boolean bMetric = UserPrefs.getPref(UserPrefs._prefType.PREF_UNIT) == UserPrefs._prefValue.PREF_UNIT_METRIC;

        if (distance == null || distance.isEmpty()) {
            return "--";
        }

        String calcDistance = "--";

        try {
            // Example: "1000" feet in metric gives 304.8, shown as "305" with the meters label; in
            // imperial mode the input text is shown unchanged.
            if (units.equalsIgnoreCase("FT")) {
                if (bMetric) {
                    calcDistance = Convert.sFeetToMeters(distance, 0) + " " + CabinRemote.getStringRes(R.string.abMeters);
                } else {
                    calcDistance = distance + " " + CabinRemote.getStringRes(R.string.abFeet);
                }

            } else if (units.equalsIgnoreCase("M")) {
                if (bMetric) {
                    calcDistance = distance + " " + CabinRemote.getStringRes(R.string.abMeters);
                } else {
                    calcDistance = Convert.sMetersToFeet(distance, 0) + " " + CabinRemote.getStringRes(R.string.abFeet);
                }

            } else if (units.equalsIgnoreCase("MI")) {
                // As in formattedSpeed, a "MI" value passes through the 1.15 scaling before any
                // further conversion.
                calcDistance = Convert.sNauticalToImperial(distance);
                if (bMetric) {
                    calcDistance = Convert.sMilesToKilometers(calcDistance, 0) + " " + CabinRemote.getStringRes(R.string.abKiloMeters);
                } else {
                    calcDistance = calcDistance + " " + CabinRemote.getStringRes(R.string.abMile);
                }

            } else if (units.equalsIgnoreCase("KM")) {
                if (bMetric) {
                    calcDistance = distance + " " + CabinRemote.getStringRes(R.string.abKiloMeters);
                } else {
                    calcDistance = Convert.sKilometersToMiles(distance, 0) + " " + CabinRemote.getStringRes(R.string.abMile);
                }

            }
        } catch (Exception e) {
        }

        return calcDistance;
    }


    @SuppressLint("SimpleDateFormat")
    public static String formattedDate(String date) {
        String retDate = "--";
        try {
            SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMdd");
            Date dateValue = sFormat.parse(date);
            DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            retDate = dateInstance.format(dateValue);
        } catch (Exception e) {
        }

        return retDate;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formattedTime(String timeHHmmss, boolean bGmt) {
        if (timeHHmmss == null || timeHHmmss.isEmpty()) {
            return "--";
        }

        String time = "--";

        UserPrefs._prefValue value = UserPrefs.getPref(UserPrefs._prefType.PREF_TIME);

        try {
            int len = timeHHmmss.length();
            SimpleDateFormat sDateFormat;
            // The parse pattern depends on length: 5 or more characters use HHmmss, 4 use HHmm, 3
            // use one hour digit and two minute digits, and 1–2 are minutes only.
            if (len > 4) {
                sDateFormat = new SimpleDateFormat("HHmmss");
            } else if (len == 3) {
                sDateFormat = new SimpleDateFormat("Hmm");
            } else if (len <= 2) {
                sDateFormat = new SimpleDateFormat("mm");
            } else {
                sDateFormat = new SimpleDateFormat("HHmm");
            }

            // parse throws on text it cannot read, so a bad value ends in the catch and the "--"
            // default.
            Date date = sDateFormat.parse(timeHHmmss);

            if (date != null) {

                SimpleDateFormat sTimeFormat;

                if (bGmt) {
                    sTimeFormat = new SimpleDateFormat("HHmmss");
                }

                // The output pattern depends only on the time preference. Example: "1430" parses
                // as HHmm and shows as "02:30 PM" in 12-hour mode with an English locale, or
                // "14:30" in 24-hour mode.
                if (value == UserPrefs._prefValue.PREF_TIME_12) {
                    sTimeFormat = new SimpleDateFormat("hh:mm a");
                } else {
                    sTimeFormat = new SimpleDateFormat("HH:mm");
                }

                time = sTimeFormat.format(date);

                // Only the label marks the time as GMT; parsing and formatting both use the
                // default time zone, so the value itself is not shifted.
                if (bGmt) {
                    time += " " + CabinRemote.getStringRes(R.string.GMT);
                }
            }
        } catch (Exception e) {
        }

        return time;
    }

    /**
     * Without the clock format the hours are not wrapped: "135" gives "02:15", "45" gives "00:45"
     * and "1500" gives "25:00". Non-numeric text gives "--".
     */
    public static String parseMinutes(String sMinutes, boolean bDigitalClockFormat) {
        if (sMinutes == null || sMinutes.isEmpty()) {
            return "--";
        }

        String sTime = "--";
        try {
            if (bDigitalClockFormat) {
                sTime = formatTimeFromMinutes(sMinutes);
            } else {
                int minutes = Integer.parseInt(sMinutes);
                String sValues = ((minutes >= 60) ? Integer.toString(minutes / 60) : "00");
                if (sValues.length() < 2) {
                    sValues = "0" + sValues;
                }
                sValues += ":";
                minutes %= 60;
                if (minutes < 10) {
                    sValues += "0";
                }
                sValues += Integer.toString(minutes);
                sTime = sValues;
            }
        } catch (Exception e) {
        }
        return sTime;
    }

    /**
     * In 12-hour mode an hour of 12 or more gets the PM label and hours above 12 drop by 12: 810
     * minutes is hour 13, giving "01:30" plus PM, while 720 gives "12:00" plus PM. Under 60
     * minutes no AM or PM is added, so 45 gives "00:45".
     */
    private static String formatTimeFromMinutes(String sMinutes) {
        int minutes = Integer.parseInt(sMinutes);
        boolean bClockMode = (UserPrefs.getPref(UserPrefs._prefType.PREF_TIME) == UserPrefs._prefValue.PREF_TIME_12);
        // AM/PM suffix, only filled in 12-hour mode
        String sSuffix = " ";
        String sValues;
        if (minutes >= 60) {
            int hours = minutes / 60;
            if (bClockMode) {
                sSuffix += ((hours >= 12) ? CabinRemote.getStringRes(R.string.PM) : CabinRemote.getStringRes(R.string.AM));

                if (hours > 12) {
                    hours -= 12;
                }
            }
            sValues = Integer.toString(hours);
            if (sValues.length() < 2) {
                sValues = "0" + sValues;
            }
        } else {
            sValues = "00";
        }

        sValues += ":";
        int remainder = minutes % 60;
        if (remainder < 10) {
            sValues += "0";
        }
        sValues += Integer.toString(remainder);
        sValues += sSuffix;

        // Removes the lone space left when no AM or PM label was added.
        sValues = sValues.trim();

        return sValues;
    }

    /**
     * Expects a hemisphere letter, then colon-separated parts: "N12:34:56" → 12 followed by
     * sDegree, then 34 with a single quote, 56 with a double quote, then N. Fewer than three
     * parts, or null, gives "--".
     */
    public static String parseLatLon(String position) {
        String llTxt = "--";
        try {
            String NS_EW = position.substring(0, 1);
            position = position.substring(1);
            String[] parts = position.split(Pattern.quote(":"));
            // Parts beyond the third are ignored, and an empty string fails at substring and gives
            // "--".
            llTxt = String.format("%s%s %s' %s\" %s", parts[0], Convert.sDegree, parts[1], parts[2], NS_EW);
        } catch (Exception e) {
        }

        return llTxt;
    }

    public static String _12HrTo24Hr(String timeHHmmss) {
        return null;
    }

    public static String _24HrTo12Hr(String timeHHmmss) {
        return null;
    }

}
