package com.example.adminschool;

/**
 * The base URL sits in element 0, and every API path is appended to it, so it must end with a
 * slash.
 */
public class Server {
    // The school server's base URL; the "school.server" setting points it at another host.
    public static final String[] project_server = {System.getProperty("school.server", "http://127.0.0.1:8097/")};
}
