/*
 * A reply carrying a user's profile fields alongside the shared status fields.
 */
package com.app.model.protocol;

public class UserP extends BaseProtocol {
    private String nickname;
    private String avatar_small_url;
    /**
     * 0 female, 1 male.
     */
    private int sex;
    private String province_name;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    /**
     * Returns the stored code as is; an unset field reads as 0, which by the field's rule is
     * female.
     */
    public int getSex() {
        return sex;
    }

    /**
     * No range check is made, so any int is kept, including values other than 0 and 1.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }
}
