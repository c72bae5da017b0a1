package com.mivenix.newyan.application;

// Database marker class passed to the DBFlow configuration.
public class AppDatabase {
}
