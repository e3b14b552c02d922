/*
 * Defines the six log levels as constants; the private constructor means no others are built here.
 * Codes run 1, 2, 4, 8, 16, 32 and levels run from 100 to 600 in steps of 100, with both rising
 * from VERBOSE to TRACE. equals and hashCode use only code.
 */
package com.talvirio.logger;

/**
 * 日志级别。code 是按位的级别编码，level 是可比较的数值（越大越严重），name 是显示名。
 * Gson 把它序列化成 {"code":32,"level":600,"name":"TRACE"}。
 */
public final class Level {

    public static final Level VERBOSE = new Level(1, 100, "VERBOSE");
    public static final Level DEBUG = new Level(2, 200, "DEBUG");
    public static final Level INFO = new Level(4, 300, "INFO");
    public static final Level WARN = new Level(8, 400, "WARN");
    public static final Level ERROR = new Level(16, 500, "ERROR");
    public static final Level TRACE = new Level(32, 600, "TRACE");

    private final int code;
    private final int level;
    private final String name;

    private Level(int code, int level, String name) {
        this.code = code;
        this.level = level;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Level)) return false;
        // Equality is by code alone, so any other instance with the same code equals the constant
        // carrying that code.
        return code == ((Level) o).code;
    }

    @Override
    public int hashCode() {
        // Returns the code itself, matching equals.
        return code;
    }

    @Override
    public String toString() {
        return "Level [code=" + code + ", level=" + level + ", name=" + name + "]";
    }
}
