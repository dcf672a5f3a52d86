/*
 * Keys for EventManager. Here ACTIVITY_ON_RESULT carries activity results, Event_Custom carries
 * analytics events and EVENT_AD carries ad events.
 */
package com.gallezo.framework.Core.Event;

/**
 * The events sent through EventManager.
 */
public enum EventName {
    ACTIVITY_ON_CREATE,
    ACTIVITY_ON_START,
    ACTIVITY_ON_RESUME,
    ACTIVITY_ON_PAUSE,
    ACTIVITY_ON_STOP,
    ACTIVITY_ON_DESTROY,
    ACTIVITY_ON_RESULT,
    REQUEST_PERMISSIONS_RESULT,
    Event_JS_CALL_BACK,
    EVENT_AD,
    Event_Custom,
    Event_Prop,
    Event_Plot,
    Event_Pay,
    Event_Login,
    GET_DEVICE_INFO,
    GAME_LAYER_INIT
}
