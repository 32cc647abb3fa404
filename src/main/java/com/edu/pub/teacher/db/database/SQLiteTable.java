package com.edu.pub.teacher.db.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a table as a name and its columns, and creates it. Every table gets the primary key
 * column _id in front of the added columns.
 */
public class SQLiteTable {

    private String tableName;
    private List<Column> columns = new ArrayList<>();

    public SQLiteTable(String tableName) {
        this.tableName = tableName;
    }

    public SQLiteTable addColumn(String name, Column.DataType type) {
        columns.add(new Column(name, type));
        return this;
    }

    public void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(tableName).append(" (").append(BaseColumns._ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Column column : columns) {
            sql.append(", ").append(column.getName()).append(" ").append(column.getType().name());
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }
}
