/*
 * Parses one comma-separated line into ad settings: six integers, then a network name and a unit
 * id. A line with too few fields, or with a non-integer among the first six, yields all zeros and
 * empty strings instead of throwing.
 */
package com.hd.cavewallpapers.cave.images;

public class AdConfig {
    long id;
    long threshold;
    long interval;
    long limit;
    long period;
    long delay;
    String network;
    String unitId;
    public AdConfig(String csv) {
        String[] tokens = csv.split(",");
        // split drops trailing empty tokens, so "1,2,3,4,5,6,x," gives seven tokens and takes this
        // default branch. Tokens past the eighth are ignored.
        if (tokens.length <= 7) {
            id = 0;
            threshold = 0;
            interval = 0;
            limit = 0;
            period = 0;
            delay = 0;
            network = "";
            unitId = "";
        } else {
            // Fields 0 to 5 must be numbers, else all fields are zeros and empty strings.
            if (!isNumeric(tokens[0].replace(" ", "")) || !isNumeric(tokens[1].replace(" ", "")) || !isNumeric(tokens[2].replace(" ", "")) || !isNumeric(tokens[3].replace(" ", "")) || !isNumeric(tokens[4].replace(" ", "")) || !isNumeric(tokens[5].replace(" ", ""))) {
                id = 0;
                threshold = 0;
                interval = 0;
                limit = 0;
                period = 0;
                delay = 0;
                network = "";
                unitId = "";
            } else {
                id = Long.parseLong(tokens[0].replace(" ", ""));
                threshold = Long.parseLong(tokens[1].replace(" ", ""));
                interval = Long.parseLong(tokens[2].replace(" ", ""));
                limit = Long.parseLong(tokens[3].replace(" ", ""));
                period = Long.parseLong(tokens[4].replace(" ", ""));
                // A period below 1 becomes 1. For example, "3, 10, 2, 5, 0, 4, AdMob, u1" yields
                // period 1, network "admob" and unitId "u1".
                if (period < 1) {
                    period = 1;
                }
                delay = Long.parseLong(tokens[5].replace(" ", ""));
                network = tokens[6].replace(" ", "").toLowerCase();
                unitId = tokens[7].replace(" ", "");
            }
        }
    }
    /**
     * Long.parseLong accepts a leading + or - sign, and rejects the empty string and values
     * outside the long range.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }
}
