package com.bravora.modulemain.event;

import com.bravora.modulemain.pojo.RecordItemInfoV3;

import java.util.List;

/**
 * Posted on the bus when the user removes queued records from the download queue, so the
 * download screens drop them too.
 */
public class DownloadProcessRemoveEvent {

    public List<RecordItemInfoV3> removeList;
}
