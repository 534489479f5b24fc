package com.xy.activity.core.db.bean;

/**
 * Link of a paper to one area (区域), one row of wendaoPaperArea.
 */
public class PaperArea {

	/**
	 * Both ids are fixed at construction because there are no setters.
	 */
	public PaperArea(int paperId, int areaId) {
		this.paperId = paperId;
		this.areaId = areaId;
	}

	private int paperId;
	private int areaId;

	public int getPaperId() {
		return paperId;
	}

	public int getAreaId() {
		return areaId;
	}
}
