/*
 * Realm record tracking the offline download of one guide, keyed by guide id, with separate job
 * statuses for extended, image and map data. Each status field holds one of the STATUS_ codes.
 * getStatus folds the three into one Status, and getProgressText picks a message for the first
 * stage still running.
 */
package se.teldelio.android.data.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OfflineGuideDataRealm extends RealmObject {

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Job statuses																					//
	//////////////////////////////////////////////////////////////////////////////////////////////////

	public static final int STATUS_COMPLETED = 100, STATUS_STARTED = 200, STATUS_PENDING = 300, STATUS_FAILED = 400, STATUS_NA = 500;

	//////////////////////////////////////////////////////////////////////////////////////////////////

	public enum Status {
		UNKNOWN, DOWNLOADING, COMPLETED, FAILED,
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Members																						//
	//////////////////////////////////////////////////////////////////////////////////////////////////

	@PrimaryKey
	private int guideId;
	private String updatedAt;
	private int flags;
	private long batchId;
	private int extendedDataStatus;
	private int imageDataStatus;
	private int mapDataStatus;

	public OfflineGuideDataRealm() {
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Getters and setters																			//
	//////////////////////////////////////////////////////////////////////////////////////////////////

	public int getGuideId() {
		return guideId;
	}

	public void setGuideId(int guideId) {
		this.guideId = guideId;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setBatchId(long batchId) {
		this.batchId = batchId;
	}

	public long getBatchId() {
		return batchId;
	}

	public int getExtendedDataStatus() {
		return extendedDataStatus;
	}

	public void setExtendedDataStatus(int extendedDataStatus) {
		this.extendedDataStatus = extendedDataStatus;
	}

	public int getImageDataStatus() {
		return imageDataStatus;
	}

	public void setImageDataStatus(int imageDataStatus) {
		this.imageDataStatus = imageDataStatus;
	}

	public int getMapDataStatus() {
		return mapDataStatus;
	}

	public void setMapDataStatus(int mapDataStatus) {
		this.mapDataStatus = mapDataStatus;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	public Status getStatus() {
		// Checks run in priority order: any failed stage wins over running stages, which win over
		// finished ones. For example, extended COMPLETED, image FAILED and map STARTED gives
		// FAILED.
		if (inError()) {
			return Status.FAILED;
		} else if (inProgress()) {
			return Status.DOWNLOADING;
		} else if (inDone()) {
			return Status.COMPLETED;
		}

		// Reached on mixed or unrecognised codes. Examples are the int default 0 of a record whose
		// statuses were never set, or one stage COMPLETED with another still at 0.
		return Status.UNKNOWN;
	}

	public String getProgressText() {
		// Stages are checked in the order extended, image, map, and the first one pending or
		// started decides the message, so a later stage's progress shows only once the earlier
		// stages have left those states.
		if (extendedDataStatus == STATUS_PENDING) {
			return "F\u00f6rbereder nedladdning av platsdata...";
		} else if (extendedDataStatus == STATUS_STARTED) {
			return "Laddar ner platsdata...";
		}

		if (imageDataStatus == STATUS_PENDING) {
			return "F\u00f6rbereder nedladdning av bilddata...";
		} else if (imageDataStatus == STATUS_STARTED) {
			return "Laddar ner bilddata...";
		}

		if (mapDataStatus == STATUS_PENDING) {
			return "F\u00f6rbereder nedladdning av kartdata...";
		} else if (mapDataStatus == STATUS_STARTED) {
			return "Laddar ner kartdata...";
		}

		// Empty when no stage is pending or started, which includes failed or fully finished
		// records.
		return "";
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Private																						//
	//////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean inError() {
		boolean extendedFailed = extendedDataStatus == STATUS_FAILED;
		boolean imageFailed = imageDataStatus == STATUS_FAILED;
		boolean mapFailed = mapDataStatus == STATUS_FAILED;

		return extendedFailed || imageFailed || mapFailed;
	}

	private boolean inProgress() {
		boolean extendedRunning = extendedDataStatus == STATUS_PENDING || extendedDataStatus == STATUS_STARTED;
		boolean imageRunning = imageDataStatus == STATUS_PENDING || imageDataStatus == STATUS_STARTED;
		boolean mapRunning = mapDataStatus == STATUS_PENDING || mapDataStatus == STATUS_STARTED;

		return extendedRunning || imageRunning || mapRunning;
	}

	private boolean inDone() {
		// NA counts as done, so a stage that does not apply cannot keep the guide out of
		// COMPLETED; all three stages must qualify.
		boolean extendedDone = extendedDataStatus == STATUS_COMPLETED || extendedDataStatus == STATUS_NA;
		boolean imageDone = imageDataStatus == STATUS_COMPLETED || imageDataStatus == STATUS_NA;
		boolean mapDone = mapDataStatus == STATUS_COMPLETED || mapDataStatus == STATUS_NA;

		return extendedDone && imageDone && mapDone;
	}
}
