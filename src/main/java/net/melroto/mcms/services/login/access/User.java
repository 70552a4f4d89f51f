package net.melroto.mcms.services.login.access;

/**
 * A user named in a Permission, such as myalbum.xml's &lt;user username="..."/&gt;.
 */
public class User {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
