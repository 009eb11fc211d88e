package com.quanoria.app.uv.session;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Collects and writes out events.
 * 
 */
public final class EventRecorder {

    private File directory = null;

    /**
     * List of events.
     * 
     */
    private List<Event> events = null;

    /**
     * Constructs an event recorder.
     */
    public EventRecorder() {
        super();

        this.events = new ArrayList<Event>(4);
    }

    /**
     * Sets the directory where the events should be stored.
     * 
     * @param directory
     *            directory where the events should be stored
     */
    public void setDirectory(File directory) {
        this.directory = directory;
    }

    /**
     * Returns the list of events.
     * 
     * @return the list of events
     */
    public List<Event> getEvents() {
        return this.events;
    }

    /**
     * Clears the list of events.
     */
    public void clearEvents() {
        this.events.clear();
    }

    /**
     * Adds the specified event to the list.
     * 
     * @param context
     *            stream context
     * @param event
     *            event to add
     */
    public void record(StreamContext context, Event event) {

        this.events.add(event);

        try {
            RtmpMessages.writeToFile(eventFileFor(this.directory), event);
        } catch (final IOException e) {
            ;
        }
    }

    private File eventFileFor(File allocated) {

        if (!allocated.exists()) {
            allocated.mkdir();
        }

        // format: /event-(yyMMddHHmmssSSS)[-n].unk

        final StringBuilder sb = new StringBuilder();
        sb.append("event");

        final SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssSSS");
        final String stamp = sdf.format(new Date());
        sb.append('-').append(stamp);

        sb.append('.').append("unk");

        File file = new File(allocated, sb.toString());
        for (int i = 1; file.exists(); i++) {
            file = new File(allocated, "event-" + stamp + "-" + i + ".unk");
        }
        return file;
    }
}
