/*
 * Adds session_id to BaseDto's flag and message; session_id stays null unless the reply sets it.
 */
package com.brarolia.gts.dto;

/**
 * Reply of get_session: the session a device command must carry.
 */
public class SessionIdDto extends BaseDto {
	private String session_id;

	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
}
