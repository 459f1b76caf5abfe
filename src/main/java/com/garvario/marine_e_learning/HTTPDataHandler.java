package com.garvario.marine_e_learning;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HTTPDataHandler {

    // What a screen shows when a request brings back no answer that it can read
    public static final String NETWORK_ERROR = "A Network error occurred while communicating with the server.";

    // Sends a GET to the url and returns the body, or "" when the request fails
    public String GetHTTPData(String urlString) {
        StringBuilder body = new StringBuilder();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        body.append(line).append('\n');
                    }
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toString();
    }
}
