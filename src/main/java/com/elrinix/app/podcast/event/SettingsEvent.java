package com.elrinix.app.podcast.event;

/**
 * Tells the settings screens that a setting was changed elsewhere, so they reload their values;
 * it carries no data.
 */
public class SettingsEvent {
}
