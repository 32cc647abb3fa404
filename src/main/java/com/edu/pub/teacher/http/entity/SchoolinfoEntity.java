package com.edu.pub.teacher.http.entity;

/**
 * Reply of the school information request. Nothing reads its content yet.
 */
public class SchoolinfoEntity {
}
