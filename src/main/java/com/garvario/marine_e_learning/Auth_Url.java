package com.garvario.marine_e_learning;

public class Auth_Url {

    // The API's base address; "Auth=..." is appended to it. The setting marine.api.url points it
    // at another server, such as the stand-in in stubs/.
    public String getAuthUrl() {
        return System.getProperty("marine.api.url", "http://localhost:8080/api.php?");
    }
}
