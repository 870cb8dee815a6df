/*
 * Response model for an about-style payload: an int version number plus contact, website, avatar
 * and account strings, and one untyped field. It overrides BaseProtocol's version accessor pair,
 * and RecordsListP holds a list of these objects. Every other accessor just reads or writes its
 * field.
 */
package com.app.model.protocol;

public class AboutP extends BaseProtocol {
    /**
     * Primitive, so it reads 0 when never set, while every String field below starts as null.
     */
    private int              android_stable_version;
    private String           name;
    private String           company_name;
    private String           service_phone;
    private String           weixin_name;
    private String           cooperation_weixin;
    private String           cooperation_email;
    private String           cooperation_phone_number;
    private String           official_website;
    private String           avatar;
    private String           avatar_url;
    private String           avatar_small_url;
    /**
     * Typed Object, so it holds whatever structure the deserializer builds for this key; callers
     * must check and cast the runtime type themselves.
     */
    private Object           weixin_limit_qrcode;
    private String           weixin_no;
    private String           qq_flock;
    @Override
    public int getAndroid_stable_version() {
        return android_stable_version;
    }
    /**
     * Writes only this class's field, so any version state BaseProtocol keeps is left unchanged by
     * this setter.
     */
    @Override
    public void setAndroid_stable_version(int android_stable_version) {
        this.android_stable_version = android_stable_version;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getCompany_name() {
        return company_name;
    }
    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
    public String getService_phone() {
        return service_phone;
    }
    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }
    public String getWeixin_name() {
        return weixin_name;
    }
    public void setWeixin_name(String weixin_name) {
        this.weixin_name = weixin_name;
    }
    public String getCooperation_weixin() {
        return cooperation_weixin;
    }
    public void setCooperation_weixin(String cooperation_weixin) {
        this.cooperation_weixin = cooperation_weixin;
    }
    public String getCooperation_email() {
        return cooperation_email;
    }
    public void setCooperation_email(String cooperation_email) {
        this.cooperation_email = cooperation_email;
    }
    public String getCooperation_phone_number() {
        return cooperation_phone_number;
    }
    public void setCooperation_phone_number(String cooperation_phone_number) {
        this.cooperation_phone_number = cooperation_phone_number;
    }
    public String getOfficial_website() {
        return official_website;
    }
    public void setOfficial_website(String official_website) {
        this.official_website = official_website;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getAvatar_url() {
        return avatar_url;
    }
    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
    public String getAvatar_small_url() {
        return avatar_small_url;
    }
    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }
    /**
     * Returns the stored reference itself, so changing a structure obtained here changes this
     * object.
     */
    public Object getWeixin_limit_qrcode() {
        return weixin_limit_qrcode;
    }
    public void setWeixin_limit_qrcode(Object weixin_limit_qrcode) {
        this.weixin_limit_qrcode = weixin_limit_qrcode;
    }
    public String getWeixin_no() {
        return weixin_no;
    }
    public void setWeixin_no(String weixin_no) {
        this.weixin_no = weixin_no;
    }
    /**
     * Plain pass-through like the others; returns null until set or mapped.
     */
    public String getQq_flock() {
        return qq_flock;
    }
    public void setQq_flock(String qq_flock) {
        this.qq_flock = qq_flock;
    }

}
