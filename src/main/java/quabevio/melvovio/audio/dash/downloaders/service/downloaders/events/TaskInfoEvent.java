package quabevio.melvovio.audio.dash.downloaders.service.downloaders.events;

import quabevio.melvovio.audio.dash.downloaders.service.downloaders.TaskInfo;

import java.util.List;

/**
 * The download service's answer to a status query: every queued or running task.
 */
public class TaskInfoEvent {
    /** Key of this event's JSON in the download service's broadcast bundle. */
    public static final String type = "TaskInfoEvent";

    private final List<TaskInfo> tasks;

    public TaskInfoEvent(List<TaskInfo> tasks) {
        this.tasks = tasks;
    }

    public List<TaskInfo> getTasks() {
        return tasks;
    }
}
