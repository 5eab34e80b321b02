package quabevio.melvovio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.tasks.EntityTask;

import core.otRelatedContent.entity.RCEntity;

import java.util.List;

/**
 * Rows of the lookup list, one per related-content entity. A row is filled once EntityTask has
 * read its entity (the list posts the loaded entity back through setItem and bindViewData); a tap
 * posts EntityClickedEvent.
 */
public class LookupAdapter extends RecyclerView.Adapter<LookupAdapter.ViewHolder>
{
	private final List<RCEntity> mItems;
	private String mQuery = "";

	public LookupAdapter(List<RCEntity> items)
	{
		mItems = items;
	}

	public void setQuery(String query)
	{
		mQuery = query;
	}

	public void setItem(int position, RCEntity entity)
	{
		if (position >= 0 && position < mItems.size())
			mItems.set(position, entity);
	}

	/** Shows the row's entity in the holder, if the holder still shows that position. */
	public void bindViewData(ViewHolder holder, int position)
	{
		if (holder.getAdapterPosition() != position || position >= mItems.size())
			return;
		final RCEntity entity = mItems.get(position);
		holder.title.setText(entity.GetTitle());
		holder.caption.setText(entity.GetCaption());
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UXEventBus.getDefault().post(new EntityClickedEvent(entity));
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		holder.title.setText("");
		holder.caption.setText("");
		holder.itemView.setOnClickListener(null);
		new EntityTask(mQuery, position, mItems.get(position), holder).execute();
	}

	@Override
	public int getItemCount()
	{
		return mItems.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		final TextView title;
		final TextView caption;

		public ViewHolder(View itemView)
		{
			super(itemView);
			title = (TextView) itemView.findViewById(android.R.id.text1);
			caption = (TextView) itemView.findViewById(android.R.id.text2);
		}
	}

	/** A row was tapped. */
	public static class EntityClickedEvent
	{
		private final RCEntity mEntity;

		public EntityClickedEvent(RCEntity entity)
		{
			mEntity = entity;
		}

		public RCEntity getEntity()
		{
			return mEntity;
		}
	}
}
