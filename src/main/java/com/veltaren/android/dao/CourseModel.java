/*
 * Stores the user's courses in one SQLite table and reads them back as Course objects. Reads run
 * through query, which maps the four COLUMNS in order to the Course constructor. Writes go through
 * saveMyCourse, an update that falls back to an insert, and the batch methods wrap it in one
 * transaction, optionally after emptying the table. sort_order is written but never read back; it
 * is only used for ordering.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Course;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The user's courses, stored in SQLite.
 */
@Singleton
public class CourseModel extends SQLiteOpenHelper {
    /**
     * The order here matches the cursor indexes 0 to 3 in query, so changing one means changing
     * the other.
     */
    private static final String COLUMNS = "id, title, currency, price_micros";

    @Inject
    public CourseModel(UdemyApplication application) {
        super(application, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, title TEXT, currency TEXT, price_micros INTEGER, sort_order INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Course load(long courseId) {
        List<Course> courses = query("SELECT " + COLUMNS + " FROM course WHERE id = ?", String.valueOf(courseId));
        // Returns null when no row has the id.
        return courses.isEmpty() ? null : courses.get(0);
    }

    public List<Course> loadMyCourses() {
        // SQLite sorts NULL sort_order values before all numbers.
        return query("SELECT " + COLUMNS + " FROM course ORDER BY sort_order");
    }

    /**
     * Saves the course as one of the user's; a course without a sort order keeps the stored one.
     */
    public void saveMyCourse(Course course) {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("title", course.getTitle());
        values.put("currency", course.getLocalPriceCurrencyCode());
        values.put("price_micros", course.getLocalPriceAmountMicros());
        if (course.getSortOrder() != null) {
            values.put("sort_order", course.getSortOrder());
        }
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed; 0 means the id is new, so the row is
        // inserted.
        if (db.update("course", values, "id = ?", new String[]{String.valueOf(course.getId())}) == 0) {
            db.insert("course", null, values);
        }
    }

    public void saveMyCourses(List<Course> courses) {
        saveMyCourses(courses, false);
    }

    /**
     * The list is all of the user's courses: it replaces the stored ones.
     */
    public void replaceMyCourses(List<Course> courses) {
        saveMyCourses(courses, true);
    }

    private void saveMyCourses(List<Course> courses, boolean replace) {
        SQLiteDatabase db = getWritableDatabase();
        // All saves commit together, or if one throws, none do; saveMyCourse's own
        // getWritableDatabase returns the same database, so its writes join this transaction.
        db.beginTransaction();
        try {
            if (replace) {
                // After the delete, a course without a sort order is inserted with a NULL
                // sort_order.
                db.delete("course", null, null);
            }
            for (Course course : courses) {
                saveMyCourse(course);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<Course> query(String sql, String... args) {
        List<Course> courses = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                courses.add(new Course(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.isNull(3) ? null : cursor.getLong(3)));
            }
        }
        return courses;
    }
}
