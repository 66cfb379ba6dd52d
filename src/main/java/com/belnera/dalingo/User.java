package com.belnera.dalingo;

/**
 * Plain holder for one contact row. Text fields start empty, never null, so callers can trim and
 * compare them without a null check. Gender 0 is male, any other value female.
 */
public class User {

    String username = "", name = "", email = "", phone = "", icon = "";
    int gender;

    public void setUsername(String username) { this.username = username; }
    public String getUsername(){ return this.username; }

    public void setName(String name) { this.name = name; }
    public String getName(){ return this.name; }

    public void setEmail(String email) { this.email = email; }
    public String getEmail(){ return this.email; }

    public void setPhone(String phone) { this.phone = phone; }
    public String getPhone(){ return this.phone; }

    public void setIcon(String icon) { this.icon = icon; }
    public String getIcon(){ return this.icon; }

    public void setGender(int gender) { this.gender = gender; }
    public int getGender(){ return this.gender; }
}
