/*
 * Sends a read report to the server for an incoming board event and, when it succeeds, stores
 * status 4 on that event. handleReadReport filters the events first. It rejects outgoing messages
 * and calls, events without an id, and events whose manager status is not 2, 0 or -1, and returns
 * false for them. An accepted event is wrapped in a SendReadReport task. The task either runs on
 * the calling thread, which then returns its outcome, or is queued on a shared pool of eight
 * threads.
 */
package com.belmevia.sdk.lib.data.board;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadReportHandler {
	
	
	/**
	 * Looks up the friend id of the event's manager and asks ConnectionManager to send the report
	 * for the event id. On success it writes status 4 to the event and to its stored status
	 * column.
	 */
	private class SendReadReport implements Runnable {
		boolean success = false;
		private final SCBoardEventData data;
		public SendReadReport(SCBoardEventData data) {
			this.data = data;
		}
		@Override
		public void run() {
			if(data == null) {
				Ln.w("fc_tmp", "* * * Warning: ReadReportHandler.SendReadReport() - data is null!");
			}
			else {
				String userid = data.getManager().getFriendId();
				if(StringUtil.isNullOrEmpty(userid)) {
					Ln.w("fc_tmp", "* * * Warning: ReadReportHandler.SendReadReport() - userid is null!");
				}
				else {
					boolean success = ConnectionManager.getInstance().sendReadReport(userid, data.getId());
					if (success) {
						data.setStatus(4);
						data.getManager().updateColumn("status", data.getStatus());
						Ln.d("fc_tmp", "ReadReportHandler.SendReadReport: %d -----> %d; %s", 
								data.getStatus(), 4, data.getDescription());
					}
					else {
						Ln.d("fc_tmp", "* * * ReadReportHandler.SendReadReport: sending read report faild for message: %s", data.getId());
					}
					// This field is set only when a send was attempted, so a null event or a
					// missing friend id leaves it false.
					this.success = success;
				}
			}
		}
		public boolean isSuccess() {
			return success;
		}
	}
	
	
	private static ExecutorService threadPool = Executors.newFixedThreadPool(8);
	
	private static ReadReportHandler instance = new ReadReportHandler();
	
	public static ReadReportHandler newInstance() {
		return new ReadReportHandler();
	}
	
	/**
	 * In async mode this returns true as soon as the task is handed off, so the result does not
	 * reflect whether the report reached the server. Only the synchronous path returns the task's
	 * own outcome.
	 */
	public boolean handleReadReport (final SCBoardEventData data, boolean async) {
		boolean success = true;
		
		if(data == null) {
			Ln.w("fc_tmp", "* * * Warning: ReadReportHandler.onHandleReadReport() - data is null!");
			success = false;
		}
		else {
			
			Ln.d("fc_tmp", "ReadReportHandler.onHandleReadReport()");
			
			if (data != null && (data.getManager().getEventType() != SCBoardEventType.MessageOut && 
									data.getManager().getEventType() != SCBoardEventType.CallOut) && 
							!StringUtil.isNullOrEmpty(data.getId()))
			{
				final int status = data.getManager().getStatus();
				Ln.d("fc_tmp", "ReadReportHandler.onHandleReadReport() - status: %d", status);
				
				// Only these statuses get a read report
				if (status == 2
						|| status == 0
						|| status == -1) {

					Ln.d("fc_tmp", "ReadReportHandler.onHandleReadReport() - sendReadReport: %d / %s / %s", 
								status, data.getDescription(), data.getId());
					
					final SendReadReport sendReport = new SendReadReport(data);
					
					if(async) {
						// Submission happens on a new thread, while the task itself runs on one of
						// the pool's threads.
						new Thread() {
							public void run() {
								threadPool.execute(sendReport);
							};
						}.start();
					}
					else {
						sendReport.run();
						success = sendReport.isSuccess();
					}
				}
				else {
					success = false;
				}
			}
			else {
				Ln.d("fc_tmp", "ReadReportHandler.onHandleReadReport() - not for this message: %s", (data == null ? "null" : data.getDescription()));
				success = false;
			}
		}
		
		return success;
	}
	
	
}
