/*
 * Test fixtures: a static list of 30 strings built when the class loads, and a helper that builds
 * 30 fresh instances of a sample object's class by reflection.
 */
package com.renbetix.education.test;

import java.util.ArrayList;

public class TestData {
    /**
     * Raw, mutable and shared, so any caller's additions or removals are seen by every other
     * caller.
     */
    public static ArrayList data = new ArrayList();

    static {
        for (int i = 0; i < 30; i++) {
            data.add("test_" + i);
        }
    }

    /**
     * Each element comes from newInstance on t's runtime class, so that class needs an accessible
     * no-argument constructor. A null t throws NullPointerException at getClass. When
     * instantiation fails, the exception is printed and that element is skipped, so the result can
     * hold fewer than 30 items, possibly none.
     */
    public static <T> ArrayList<T> getTestArray(T t){
        ArrayList<T> list=new ArrayList<T>();

        for (int i = 0; i < 30; i++) {
            try {
                list.add((T) t.getClass().newInstance());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return list;
    }
}
