package com.mobile2win.j2me.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
* Keeps the level reached, the sound setting and the five best scores
* in the first record of a record store.
***/
public final class ScoreStore
{
	public ScoreStore(String name)
	{
		this.name = name;
		// Every slot shows "empty" with score 0 until load reads a record.
		for (int i = 0; i < names.length; i++)
		{
			names[i] = "empty";
		}
	}

	/**
	* Opens the record store and reads what it keeps, if it keeps anything yet.
	*/
	public final void load()
	{
		try
		{
			store = RecordStore.openRecordStore(name, true);
			// Only record 1 is used; record ids in a record store start at 1.
			if (store.getNumRecords() > 0)
			{
				// Fields must be read in the order close writes them: level, sound, then five name
				// and score pairs.
				DataInputStream input = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				level = input.readInt();
				sound = input.readBoolean();
				for (int i = 0; i < names.length; i++)
				{
					names[i] = input.readUTF();
					scores[i] = input.readInt();
				}
			}
		} catch (Exception err)
		{
			// A record cut short leaves the fields read so far set and the rest as they were.
			System.out.println("Exception reading the record store " + err);
		}
	}

	/**
	* The rank the score would take among the five best, or -1 when it takes none.
	*/
	public final int findSlot(int score)
	{
		for (int i = 0; i < scores.length; i++)
		{
			// Strictly greater, so a tie ranks below the score already kept, and 0 never ranks
			// against empty slots.
			if (score > scores[i])
			{
				return i;
			}
		}
		return -1;
	}

	/**
	* Puts the score at its rank and moves the lower ones down.
	*/
	public final void addScore(int rank, int score, String name)
	{
		// Copying from the bottom up moves each entry before it is overwritten; the fifth drops
		// out. rank must be 0 to 4.
		for (int i = scores.length - 1; i > rank; i--)
		{
			names[i] = names[i - 1];
			scores[i] = scores[i - 1];
		}
		names[rank] = name;
		scores[rank] = score;
	}

	/**
	* Writes the level, the sound setting and the scores back and closes the record store;
	* once it is closed, a further call does nothing.
	*/
	public final void close()
	{
		// store is null before load, after close, or when opening failed.
		if (store == null)
		{
			return;
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(bytes);
			output.writeInt(level);
			output.writeBoolean(sound);
			for (int i = 0; i < names.length; i++)
			{
				output.writeUTF(names[i]);
				output.writeInt(scores[i]);
			}
			byte[] data = bytes.toByteArray();
			// In a new store the first addRecord gets id 1, which load reads.
			if (store.getNumRecords() > 0)
			{
				store.setRecord(1, data, 0, data.length);
			} else
			{
				store.addRecord(data, 0, data.length);
			}
		} catch (Exception err)
		{
			System.out.println("Exception writing the record store " + err);
		} finally
		{
			try
			{
				// The store is closed even when writing failed.
				store.closeRecordStore();
			} catch (Exception err)
			{
				System.out.println("Exception closing the record store " + err);
			}
		}
		store = null;
	}

	public int level;
	public boolean sound;
	public String[] names = new String[5];
	public int[] scores = new int[5];

	private String name;
	private RecordStore store;
}
