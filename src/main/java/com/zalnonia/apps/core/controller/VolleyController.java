package com.zalnonia.apps.core.controller;

import network.VolleyQueue;

/** The core package's name for the app's one request queue, network.VolleyQueue. */
public class VolleyController extends VolleyQueue {

    private VolleyController() {
    }
}
