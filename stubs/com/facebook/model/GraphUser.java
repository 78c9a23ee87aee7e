/*
 * Stand-in for the Facebook Android SDK (sign-in service), written for this project: the
 * signed-in user's profile, read from the account that the facebook.account.* system properties
 * name (see com.facebook.Session).
 */
package com.facebook.model;

import java.util.Map;

public class GraphUser {

    private final Map<String, Object> properties;

    /** properties: id, firstName, lastName, link, email and any other facebook.account.* value. */
    public GraphUser(Map<String, Object> properties) {
        this.properties = properties;
    }

    public String getId() {
        return (String) properties.get("id");
    }

    public String getFirstName() {
        return (String) properties.get("firstName");
    }

    public String getLastName() {
        return (String) properties.get("lastName");
    }

    public String getLink() {
        return (String) properties.get("link");
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }
}
