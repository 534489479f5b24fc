package com.xy.activity.core.db.bean;

/**
 * Push message, one row of wendaoPushMessage. The associate ids name the paper, volume and plate
 * the message opens; "0" or empty means none.
 */
public class PushMessage {

	/**
	 * Fields are set only here. The associate ids stay strings, so "0" and empty both reach the
	 * caller as text, not as numbers.
	 */
	public PushMessage(String msgId, String associateId, String text,
			String associateVolumelId, String associatePlateId) {
		this.msgId = msgId;
		this.associateId = associateId;
		this.text = text;
		this.associateVolumelId = associateVolumelId;
		this.associatePlateId = associatePlateId;
	}

	private String msgId;
	private String associateId;
	private String text;
	private String associateVolumelId;
	private String associatePlateId;

	public String getMsgId() {
		return msgId;
	}

	public String getAssociateId() {
		return associateId;
	}

	public String getText() {
		return text;
	}

	public String getAssociateVolumelId() {
		return associateVolumelId;
	}

	public String getAssociatePlateId() {
		return associatePlateId;
	}
}
