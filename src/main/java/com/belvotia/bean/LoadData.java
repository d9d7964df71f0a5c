/*
 * Serializable holder for one load record: creation time, path, game id, update flag, version and
 * screen strings.
 */
package com.belvotia.bean;

import java.io.Serializable;

public class LoadData implements Serializable {

	private static final long serialVersionUID = -2388899170008138245L;
	private int create_time;
    private String path;
    private int game_id;
    private int isUpdate;
    private String version;
    private String screen;
}
