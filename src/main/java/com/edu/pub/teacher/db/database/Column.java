package com.edu.pub.teacher.db.database;

/**
 * One column of a table: its name and SQLite type.
 */
public class Column {

    public enum DataType {
        TEXT
    }

    private String name;
    private DataType type;

    public Column(String name, DataType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public DataType getType() {
        return type;
    }
}
