package com.jallaren.antivirus.account;

/**
 * The account a sign-in or sign-up is made with: the provider ("NQ" for an account of the user
 * server), the user name, and the password as typed.
 */
public class PlatformAccount {
    private String provider;
    private String username;
    private String password;
    private String confirmPassword;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
