/*
 * Serializable holder for a list of CheckCodeEntity objects, which is read and replaced whole
 * through its getter and setter; the list is null until set.
 */
package com.edu.pub.teacher.model.bean;

import com.edu.pub.teacher.http.entity.CheckCodeEntity;

import java.io.Serializable;
import java.util.List;

public class ForgetAccount implements Serializable {

    List<CheckCodeEntity> entityList;

    public List<CheckCodeEntity> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<CheckCodeEntity> entityList) {
        this.entityList = entityList;
    }
}
