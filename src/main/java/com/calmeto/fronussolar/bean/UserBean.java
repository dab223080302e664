/*
 * Read-only fields: numeric uid and role; usr, qname, photo, mobile and email text; and the
 * emailAccr flag, read through isEmailAccr. There are no setters, so values arrive only by
 * reflection.
 */
package com.calmeto.fronussolar.bean;

/**
 * The account record of queryAccountInfo.
 */
public class UserBean {

    private int uid;
    private String usr;
    private String qname;
    private int role;
    private String photo;
    private String mobile;
    private String email;
    private boolean emailAccr;

    public int getUid() {
        return uid;
    }

    public String getUsr() {
        return usr;
    }

    public String getQname() {
        return qname;
    }

    public int getRole() {
        return role;
    }

    public String getPhoto() {
        return photo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailAccr() {
        return emailAccr;
    }
}
