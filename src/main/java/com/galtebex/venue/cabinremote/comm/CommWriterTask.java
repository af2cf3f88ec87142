/*
 * Sends newline-delimited JSON requests to the server over a socket on a writer thread and keeps
 * the link alive with periodic heartbeats. init() must run before run(), because it opens the
 * writer and sends the connect request, and run() returns at once if the writer is null. Other
 * threads call post() to enqueue a message under the queue's monitor and notify the loop. The loop
 * waits on that monitor, sends queued messages, and sends a heartbeat once the interval has passed
 * since the last heartbeat or register message. When the loop ends, shutdown() closes the writer.
 */
package com.galtebex.venue.cabinremote.comm;

import com.google.gson.Gson;
import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.comm.message.MessageType;
import com.galtebex.venue.cabinremote.comm.message.RequestMessage;
import com.galtebex.venue.cabinremote.comm.message.request.ConnectRequest;
import com.galtebex.venue.cabinremote.comm.message.request.RequestFactory;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.exception.CommException;
import com.galtebex.venue.cabinremote.util.StringTool;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;

class CommWriterTask extends AbstractCommTask {
	private static final String TAG = CommWriterTask.class.getSimpleName();
	private final Gson mGson = new Gson();

	private BufferedWriter mWriter;
	private boolean connectionFail = false;
	private final MessageQueue mSendingQ = new MessageQueue();
	private boolean firstMessageSent = false;

	/**
	 * Time of the last heartbeat or register send, as System.nanoTime(), read only as a
	 * difference.
	 */
	private long mHeartbeatSentNanos;
	private final long mHeartbeatDurationMillis;
	private final long mHeartbeatDurationNanos;

	CommWriterTask(final CommManager commMgr, final Socket socket) {
		super(commMgr, socket);

		mHeartbeatDurationMillis = commMgr.getAppSettings().getHeartbeatInterval();
		// Converts the configured interval to nanoseconds for the elapsed-time check, e.g. 5000 ms
		// becomes 5,000,000,000 ns.
		mHeartbeatDurationNanos = mHeartbeatDurationMillis * 1000000L;
	}

	private void sendData(final String jsonString) throws IOException {
		if (mWriter == null) {
			Log.error(TAG, "Writer object is null!");
			return;
		}

		if (StringTool.isEmpty(jsonString)) {
			Log.warn(TAG, "Null or Empty message data to send!");
			return;
		}

		mWriter.write(jsonString);
		mWriter.newLine();
		mWriter.flush();

		// The first successful write, normally the connect request from init(), posts the
		// writer-initialized event once.
		if (!firstMessageSent) {
			firstMessageSent = true;
			EventBus.postCommand(
					this,
					CommandEvent.Command.COMM_WRITER_INITIALIZED);
		}

		// A substring match on the signature keeps heartbeats out of the debug log.
		if (!jsonString.contains(CommManager.HEARTBEAT_MSG_SIGNATURE)) {
			Log.debug(TAG, "Message sent: " + jsonString);
		}
	}

	@Override
	public void run() {

		if (mWriter == null) {
			Log.error(TAG, "Null BufferedWriter object!!!");
			return;
		}

		// Clears the shared error flag so that only a failure in this run can set it.
		mCommMgr.isConnectionError = false;

		// false only when the thread was interrupted
		boolean exceptionOccurred = true;

		try {

			// build heartbeat request and initialize the last heartbeat send time
			final String heartbeatRequestJson = mGson.toJson(RequestFactory.newRegisterRequest("0",
																							   "0",
																							   null));

			synchronized (mSendingQ) {

				// The heartbeat clock starts when the loop starts, so the first heartbeat goes out
				// one interval later.
				mHeartbeatSentNanos = System.nanoTime();

				while (!isCanceled()) {
					// Wait until item is available or the heartbeat interval elapses.
					if (mSendingQ.isEmpty()) {
						// wait() releases the monitor so post() can add items, and returns on
						// notify or timeout. With an interval of 0 it waits until notified.
						mSendingQ.wait(mHeartbeatDurationMillis);
					}

					// poll for available outgoing message
					RequestMessage msg = mSendingQ.poll();

					// If message available, attempt to send to server
					if (msg != null) {

						String jsonString = mGson.toJson(msg);
						sendData(jsonString);

						// if we are registering ourself, reset the heartbeat timer.
						if (msg.getMessageType() == MessageType.Register) {
							mHeartbeatSentNanos = System.nanoTime();
							// A register message counts as a heartbeat, so the heartbeat check is
							// skipped for this pass.
							continue;
						}
					}

					// Check to see if its time to send another heartbeat. If
					// so, send the heartbeat.
					if ((System.nanoTime() - mHeartbeatSentNanos) > mHeartbeatDurationNanos) {
						sendData(heartbeatRequestJson);
						mHeartbeatSentNanos = System.nanoTime();
					}
				}

				Log.error(TAG, "Task has been canceled. Writer.");
			}
		}
		catch (IOException e) {
			Log.error(TAG, "IOException while Writing " + e.getMessage(), e);
			mCommMgr.isConnectionError = true;
		}
		catch (InterruptedException e) {
			exceptionOccurred = false;
			Log.error(TAG, "Thread Interrupted " + e.getMessage(), e);
		}
		finally {
			shutdown();
		}

		// The lost-connection handler runs only if the thread was not interrupted, the task was
		// not canceled, and no connection error is flagged.
		if (exceptionOccurred) {
			if (!isCanceled()) {
				if (!mCommMgr.isConnectionError) {
					mCommMgr.handleConnectionLost();
				}
			}
		}

	}

	void post(RequestMessage msg) {
		synchronized (mSendingQ) {
			mSendingQ.post(msg);
			// Wakes the run loop if it is waiting on an empty queue.
			mSendingQ.notify();
		}
	}

	void init() throws CommException {
		// Get the writer stream
		try {

			mWriter = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream()));

			// Send connection request
			ConnectRequest connectRequest = RequestFactory.newConnectRequest(mCommMgr.getIpAddress());
			String reqStr = new Gson().toJson(connectRequest);

			sendData(reqStr);
		}
		catch (IOException e) {
			// Only the IOException message is carried into the CommException.
			throw new CommException("Exception while initializing WriterTask: " + e.getMessage());
		}
	}

	/**
	 * mWriter is set to null only when close() succeeds.
	 */
	void shutdown() {

		if (mWriter != null) {
			try {
				mWriter.close();
				mWriter = null;
			}
			catch (IOException e) {
				Log.warn(TAG, "IOException upon closing socket writer");
			}
		}

	}

}
