/*
 * Mutable contacts model: a list of FriendGroup, each holding a name and a list of Friend entries.
 * fList starts as an empty list, while each group's friendList starts null until it is set. Both
 * inner classes are non-static, so each one is created through an enclosing model, as model.new
 * FriendGroup().
 */
package com.edu.pub.teacher.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts list: named groups (friends, teachers, the parents of each class) of people to
 * chat with.
 */
public class CommunicationModel {
    List<FriendGroup> fList = new ArrayList<>();

    public List<FriendGroup> getfList() {
        return fList;
    }

    public void setfList(List<FriendGroup> fList) {
        this.fList = fList;
    }

    public class FriendGroup {
        String name;
        List<Friend> friendList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Friend> getFriendList() {
            return friendList;
        }

        public void setFriendList(List<Friend> friendList) {
            this.friendList = friendList;
        }
    }

    public class Friend {
        String name;
        String headImg;
        String type;
        String uid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        /**
         * type has a setter and no getter, so its value can be read back only from this package.
         */
        public void setType(String type) {
            this.type = type;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
