/*
 * Holds contact and company details as plain strings next to the shared status fields; nothing
 * here validates or formats any of them.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Channels extends BaseProtocol {
    /**
     * Phone numbers are Strings, so separators, plus signs and leading zeros are kept exactly as
     * sent.
     */
    private String service_phone;
    private String weixin_no;
    private String qq_flock;
    /**
     * No format check is made; any text, or null, is stored.
     */
    private String cooperation_email;
    /**
     * Kept apart from service_phone; the two are never compared or merged here.
     */
    private String cooperation_phone_number;
    private String company_name;
    /**
     * Stored as given; no scheme is added or checked.
     */
    private String official_website;

    public String getService_phone() {
        return service_phone;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }

    public String getWeixin_no() {
        return weixin_no;
    }

    public void setWeixin_no(String weixin_no) {
        this.weixin_no = weixin_no;
    }

    public String getQq_flock() {
        return qq_flock;
    }

    public void setQq_flock(String qq_flock) {
        this.qq_flock = qq_flock;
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

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getOfficial_website() {
        return official_website;
    }

    /**
     * Each setter here accepts null, which the matching getter then returns unchanged.
     */
    public void setOfficial_website(String official_website) {
        this.official_website = official_website;
    }
}
