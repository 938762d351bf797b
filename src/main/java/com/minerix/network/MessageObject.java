/*
 * Parses one colon-separated text message into a header letter, an integer ID and a payload. For
 * headers A and H, each field after the ID is an "index/count" pair stored into two parallel
 * 25-slot arrays. For K, M, N, S and T, only the third field is kept, as the payload.
 */
package com.minerix.network;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class MessageObject {

    int health;
    int NUMBER_OF_ROWS = 5;
    public int[] tileIndex; // initialized with NUMBER_OF_ROWS x NUMBER_OF_ROWS
    public int[] timesReset;

    String rawString;
    String[] rawMessage;

    String header;
    int ID;
    String rest;

    /**
     * Fields count from zero, so "H:3:4/1:7/0" gives header H, ID 3, tileIndex starting 4, 7 and
     * timesReset starting 1, 0. Fewer than two fields, a non-numeric ID or more than 25 pairs
     * throw out of the constructor.
     */
    public MessageObject(byte[] buffer) throws IllegalArgumentException, UnsupportedEncodingException {
        tileIndex = new int[NUMBER_OF_ROWS * NUMBER_OF_ROWS];
        timesReset = new int[NUMBER_OF_ROWS * NUMBER_OF_ROWS];

        rawString = new String(buffer, "UTF-8");
        Pattern mainPattern = Pattern.compile(":");
        rawMessage = mainPattern.split(rawString);
        header = rawMessage[0];
        ID = Integer.parseInt(rawMessage[1]);
        if (header.equals("A") || header.equals("H")) {
            for (int i = 2; i < rawMessage.length; i++) {
                Pattern subPattern = Pattern.compile("/");
                String[] subMessage = subPattern.split(rawMessage[i]);
                tileIndex[i - 2] = Integer.parseInt(subMessage[0]);
                timesReset[i - 2] = Integer.parseInt(subMessage[1]);

            }
        } else if (header.equals("K") || header.equals("M") || header.equals("N") || header.equals("S") || header.equals("T")) {

            rest = rawMessage[2];
        }

    }

    public String getRest() {
        return rest;
    }

    public int getID() {
        return ID;
    }

    public String[] getRaw() {
        return rawMessage;
    }

    public String getHeader() {
        return header;
    }

}
