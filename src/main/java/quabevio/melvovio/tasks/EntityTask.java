package quabevio.melvovio.tasks;

import android.os.AsyncTask;

import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.adapters.LookupAdapter;

import core.otRelatedContent.entity.RCEntity;

/**
 * Reads one lookup row's entity (its title and caption) off the main thread, then posts
 * EntityLoadedEvent tagged with the query and position the row was asked for.
 */
public class EntityTask extends AsyncTask<Void, Void, RCEntity>
{
	private final String mQuery;
	private final int mPosition;
	private final RCEntity mEntity;
	private final LookupAdapter.ViewHolder mHolder;

	public EntityTask(String query, int position, RCEntity entity, LookupAdapter.ViewHolder holder)
	{
		mQuery = query;
		mPosition = position;
		mEntity = entity;
		mHolder = holder;
	}

	@Override
	protected RCEntity doInBackground(Void... params)
	{
		mEntity.GetTitle();
		mEntity.GetCaption();
		return mEntity;
	}

	@Override
	protected void onPostExecute(RCEntity entity)
	{
		UXEventBus.getDefault().post(new EntityLoadedEvent(mQuery, mPosition, entity, mHolder));
	}

	/** A row's entity is read. */
	public static class EntityLoadedEvent
	{
		private final String mQuery;
		private final int mPosition;
		private final RCEntity mEntity;
		private final LookupAdapter.ViewHolder mHolder;

		public EntityLoadedEvent(String query, int position, RCEntity entity, LookupAdapter.ViewHolder holder)
		{
			mQuery = query;
			mPosition = position;
			mEntity = entity;
			mHolder = holder;
		}

		public String getQuery() { return mQuery; }

		public int getPosition() { return mPosition; }

		public RCEntity getEntity() { return mEntity; }

		public LookupAdapter.ViewHolder getHolder() { return mHolder; }
	}
}
