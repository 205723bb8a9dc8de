/*
 * Serializable record pairing an integer id with a name string and an icon string.
 */
package com.renbetix.education.support.entity;

import java.io.Serializable;

/**
 * 分类
 */
public class Category implements Serializable {
    public int id;
    public String name;
    public String icon;
}
