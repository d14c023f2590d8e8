/*
 * Describes one analytics event: environment, event code and name, log type, navigation element,
 * source and the user's email and id. It also holds three boxed platform flags and a nested
 * EventExtras for per-event details. Like EventExtras it is a plain bean, so every field is null
 * until set and accessors pass references straight through.
 */
package com.zalnonia.apps.core.models;

public class EventProperties {
    private String environment;
    private String event_code;
    private String event_name;
    /**
     * Nested detail object; null means no extras were attached.
     */
    private EventExtras extra_params;
    /**
     * is_app, is_desktop and is_responsive are boxed Booleans, so each has three states: true,
     * false and null for "not set". Unboxing null throws.
     */
    private Boolean is_app;
    private Boolean is_desktop;
    private Boolean is_responsive;
    private String log_type;
    private String nav_element;
    private String source;
    private String user_email;
    /**
     * Independent of EventExtras.user_id; setting one does not change the other.
     */
    private String user_id;

    public String getEnvironment() {
        return this.environment;
    }

    public String getEvent_code() {
        return this.event_code;
    }

    public String getEvent_name() {
        return this.event_name;
    }

    /**
     * Returns the same EventExtras instance, so setting fields on the result changes this event's
     * extras.
     */
    public EventExtras getExtra_params() {
        return this.extra_params;
    }

    public Boolean getIs_app() {
        return this.is_app;
    }

    public Boolean getIs_desktop() {
        return this.is_desktop;
    }

    public Boolean getIs_responsive() {
        return this.is_responsive;
    }

    public String getLog_type() {
        return this.log_type;
    }

    public String getNav_element() {
        return this.nav_element;
    }

    public String getSource() {
        return this.source;
    }

    public String getUser_email() {
        return this.user_email;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setEvent_code(String event_code) {
        this.event_code = event_code;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    /**
     * Stores the reference as given; later changes to that EventExtras are visible through this
     * object.
     */
    public void setExtra_params(EventExtras extra_params) {
        this.extra_params = extra_params;
    }

    public void setIs_app(Boolean is_app) {
        this.is_app = is_app;
    }

    public void setIs_desktop(Boolean is_desktop) {
        this.is_desktop = is_desktop;
    }

    public void setIs_responsive(Boolean is_responsive) {
        this.is_responsive = is_responsive;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }

    public void setNav_element(String nav_element) {
        this.nav_element = nav_element;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
