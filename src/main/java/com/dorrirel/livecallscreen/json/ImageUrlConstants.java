/*
 * Holds ten public static String fields of opaque text; none is final, so any code that can see
 * the class can read or reassign them, and nothing here reads or changes them.
 */
package com.dorrirel.livecallscreen.json;

public class ImageUrlConstants {

    /**
     * imfrgr, imbngr and frthumb hold the identical value, and all ten values open with the same
     * leading run of characters, so only their later characters tell them apart.
     */
    static public String imfrgr = "6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbh/Slgs1F6itYWke6m8k1va";
    static public String imbngr = "6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbh/Slgs1F6itYWke6m8k1va";
    static public String imctgr = "6u3P1WKrz0RskIWSeklIZsQeEKacPmwCkkhJdoupDi64zdpneUKAk3bftKLkGrAg";
    static public String frthumb = "6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbh/Slgs1F6itYWke6m8k1va";
    static public String ctgr = "6u3P1WKrz0RskIWSeklIZsQeEKacPmwCkkhJdoupDi7VoufLmSqPiqFisPJGyPwB+t0M13ySWTIlOkj+rguoDg==";
    static public String frkgr = "6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbjnZpuaUipJQkw44MhJU4Jho6BE2gGx75fgWO8UITS87Q==";
    static public String vpgr = "6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbiNCg8aArLTOC8u5KmtVorOiLMtDvaX3PuqTNlN68m9qw==";
    static public String cropgr = "6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbi2ctNeyGICkPfRikpLgSSTZ4QomHY5hM3W+j1vz6qC4g==";
    static public String lykgr = "6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbjpiO4qZ6NJvhhYNcd9/PTwNQjO/GR2A00Rgw+DHNzs4g==";
    static public String coordgr = "6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbic6dmC7rw3r8s4tB1h3nRozo3D21JV1FZWocPjuQFKZw==";
}
