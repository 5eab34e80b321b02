package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.math.otMath;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * A user's reading plan row, tied to a reading template by id and to the reading manager's data
 * context. The template is cached in cachedTemplate and dropped when a matching template-deleted
 * notification arrives.
 */
public final class ReadingPlan2 extends ManagedObject {
	
	// Floats
	public static final String DOUBLE_COLUMN_START_PROGRESS = "goal_start_progress";

	// Integers
	public static final String INT_COLUMN_LOCKED_TO_CALENDAR = "locked_to_calendar";
	public static final String INT_COLUMN_TEMPLATE_REVISION_NUMBER = "template_revision_number";
	public static final String INT_COLUMN_READING_TEMPLATE_ID = "reading_template_id";
	public static final String INT_COLUMN_PREFERRED_PRODUCT_ID = "preferred_product_id";
	public static final String INT_COLUMN_TEMPLATE_PRODUCT_ID = "template_product_id";
	public static final String INT_COLUMN_DATE_LAST_READ = "date_last_read";
	public static final String INT_COLUMN_DATE_COMPLETED = "date_completed";
	public static final String INT_COLUMN_DATE_STARTED = "date_started";

	public static final String INT_COLUMN_READING_GOAL_TYPE = "reading_goal_type";
	public static final String INT_COLUMN_READING_GOAL = "reading_goal";
	public static final String INT_COLUMN_GOAL_START_DATE = "goal_start_date";

	// Strings
	public static final String COLUMN_NAME = "name";

	/**
	 * Goal types as stored in reading_goal_type. getGoalType reads any stored value above GOAL_MAX
	 * as GOAL_NONE.
	 */
	public static final int GOAL_NONE = 0;
	public static final int GOAL_PER_DAY = 2;
	public static final int GOAL_MAX = 2;

	/**
	 * Status codes returned as the second value of getGoalStatus.
	 */
	public static final int GOAL_PROGRESS_BEHIND = 0;
	public static final int GOAL_PROGRESS_ON = 1;
	public static final int GOAL_PROGRESS_COMPLETE = 2;
	public static final int GOAL_PROGRESS_AHEAD = 3;

	public static ReadingPlan2 find(long id, DailyReadingManager readingManager) {
		return findByIdInContext(id, readingManager);
	}

	public static ReadingPlan2 findById(long id) {
		return findByIdInContext(id, DailyReadingManager.getInstance());
	}

	/**
	 * Returns null when no row with this id exists in the manager's data context, so callers never
	 * get a plan for a missing row.
	 */
	public static ReadingPlan2 findByIdInContext(long id, DailyReadingManager iReadingManager) {

		if (iReadingManager.GetManagedDataContext().rowExists(id, TableName(), false)) {

			return new ReadingPlan2(id, iReadingManager);
		}

		return null;
	}

	public static final LazyValue tableNameHolder = new LazyValue(new SchemaBuilder(14));

	public ReadingPlan2(long id, DailyReadingManager readingManager) {
		super(id, TableName(), readingManager != null ? readingManager.GetManagedDataContext() : null);

		{
			// Registered so HandleNotification can drop the cached template when that template is
			// deleted.
			otNotificationCenter.Instance().RegisterObjectForNotification(this, "TEMPLATE_DELETED_NOTIFICATION");
		}
	}

	/**
	 * Returns null for a null template, or when the insert gives no positive row id. iPlanName
	 * must not be null, because its value is read before any check. iReadingTemplate must be a
	 * ReadingTemplate.
	 */
	public static ReadingPlan2 createFromTemplate(TextString iPlanName, VerseRecordMarker iReadingTemplate) {
		if (iReadingTemplate != null) {
			DailyReadingManager manager = DailyReadingManager.getInstance();
			DataContext moc = manager.GetManagedDataContext();

			ValueDictionary valueDict = new ValueDictionary();

			{
				// An empty given name falls back to the template's abbreviated title, then its
				// full title, then a fixed default, so the stored name is never empty.
				TextString planName = (iPlanName.value.length() > 0) ? iPlanName : ((ReadingTemplate)iReadingTemplate).getTitleAbbr();

				if ((planName == null) || (planName.value.length() <= 0))
				{
					planName = ((ReadingTemplate)iReadingTemplate).getTitle();
				}

				if ((planName == null) || (planName.value.length() <= 0))
				{
					planName = new TextString("My Reading Plan");
				}


				valueDict.putValue(ReadingPlan2.COLUMN_NAME, planName);
			}
			
			{

				ReadingTemplate template = ((ReadingTemplate)iReadingTemplate);

				valueDict.putLong(template.getRevisionNumber(), ReadingPlan2.INT_COLUMN_TEMPLATE_REVISION_NUMBER);
				valueDict.putLong(((ReadingTemplateEntry) template).id, ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID);

				otLibrary lib = otLibrary.getInstance();

				Long productId = 0L;
				// Picks the first listed product that is a Bible, available and not DRM protected.
				// 0 is stored when none qualifies.
				Iterator bitr = template.getBibleProductIds().iterator();

				while (bitr.hasNext()) {
					Long Lid = (Long) bitr.next();
					DocumentProduct product = lib.getDocument(Lid);

					if ((product != null) && (product.isBible()) && (product.isAvailable()) && (!product.isDrmProtected())) {
						productId = product.GetObjectId();

						break;
					}
				}
				valueDict.putLong(productId, ReadingPlan2.INT_COLUMN_PREFERRED_PRODUCT_ID);
			}
			
			long id = moc.insertRow(ReadingPlan2.TableName(), valueDict);
			
			if (id > 0) {
				ReadingPlan2 plan = new ReadingPlan2(id, manager);

				{
					// A locked template locks the plan only if the template found again through
					// the new plan's stored id is locked too; otherwise the column is left unset.
					// An unlocked template always stores 0.
					boolean lockedToCal = ((ReadingTemplate)iReadingTemplate).getTemplateType().equalsString("locked", true);

					if (lockedToCal) {
						VerseRecordMarker planTemplate = plan.getTemplate();

						//Only lock the plan if its stored template is locked as well.
						if (planTemplate != null) {
							TextString planTemplateType = ((ReadingTemplate)planTemplate).getTemplateType();

							if ((planTemplateType != null) && (planTemplateType.equalsString("locked", true))) {
								plan.putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_LOCKED_TO_CALENDAR, lockedToCal ? 1L : 0L);
							}
						}
					} else {
						plan.putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_LOCKED_TO_CALENDAR, lockedToCal ? 1L : 0L);
					}
				}

				long time = otDevice.Instance().GetTimeStamp();
				plan.putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_STARTED, time);
				
				if (((ReadingTemplate)iReadingTemplate).GetProductId() > 0)
				{
					plan.putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_TEMPLATE_PRODUCT_ID, ((ReadingTemplate)iReadingTemplate).GetProductId());
				}

				// Saved before posting, so the notification carries a plan whose columns are
				// already stored.
				plan.Save();

				{
					otNotificationCenter.Instance().PostNotification(manager, "NotifCreatedNewReadingPlan", plan);
				}

				return plan;
			}
			
		}
		
		return null;
	}

	public static TextString TableName() {
		{
			return ((TableModel)tableNameHolder.getValue()).GetTableName();
		}
	}

	//Returns the sorted list of day ids completed in order.
	public final JsonArray getDayIds() {
		// Stays null when there is no data context. Otherwise it is an array, empty when no day is
		// completed.
		JsonArray orderedIds = null;

		DataContext moc = DailyReadingManager.getInstance().GetManagedDataContext();
		
		if (moc != null) {

			//Set up the table list
			TextString tables = TextString.format("SELECT %1$s FROM %2$s AS R JOIN %3$s AS A ", "zz_template_day_id", "reading_plan_days", "reading_plan_assignments");
			
			//Constrain the match to have the same id and have been completed.
			MutableOTString constrains = MutableOTString.format("A.reading_plan_day_id == R.rowid AND R.%1$s  == ? AND A.%2$s > 0 ORDER BY R.zz_template_day_id ASC", DailyReadingManager.getInstance().GetMappingTableStringsForTables(TableName(), ReadingPlanAssignment.TableName()).sortColumnName, "date_completed");

			ValueArray constrainValues = new ValueArray();
			constrainValues.addLong(GetObjectId());

			WhereClauseBuilder builder = new WhereClauseBuilder(constrains, constrainValues);


			QueryBuilder request = new QueryBuilder(ReadingPlanDay2.TableName());

			{
				request.whereClause = builder;
				
				request.setFilter(tables, null);
			}

			//Query in a single atomic transaction.
			moc.beginTransaction();
			QueryResult2 ids = moc.query(request, false);

			//Add the results to the list in the order returned.
			orderedIds = new JsonArray();
			if (ids != null) {
				for (int idx = 0; idx < ids.items.size(); idx++) {
					
					ItemIndex result = (ItemIndex)ids.get(idx);

					// A row without a zz_template_day_id value is still added, with id 0.
					long id = 0;

					{
						TextString column = new TextString("zz_template_day_id");
						VariantValue number = ((VariantValue)(result.cache.getValue(column.value)));

						if (number != null) {
							id = number.asLong();
						}
						
					}
					
					orderedIds.addItem(new TimestampId(id));
				}
			}

			moc.endTransaction();
		}
		
		return orderedIds;
	}

	@Override
	public final TextString GetTableName() {
		
		return TableName();
	}

	//Return how much progress (0-1) a user should have made by the given date.
	public final double getProgressFraction(DateTimeValue iDate) {
		// Only per-day goals count; any other goal type gives 0. A goal of zero or less counts as
		// fully due (1.0), and a plan with no days gives 0. The days elapsed are divided by the
		// goal, and the result is capped at 1.0.
		int goalType = getGoalType();

		if (goalType == ReadingPlan2.GOAL_PER_DAY) {
			long perDayGoal = getInt64AtColumnNamed(INT_COLUMN_READING_GOAL);

			if (perDayGoal <= 0) {
				return 1.0d;
			}

			int totalDays = getTotalDays();

			if (totalDays != 0) {
				double totalProgressTarget = 1.0d;
				double currentProgress = getDoubleAtColumnNamed(ReadingPlan2.DOUBLE_COLUMN_START_PROGRESS);
				double daysSinceStart = iDate.daysSince(new DateTimeValue(getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_GOAL_START_DATE), 2)) / (double) perDayGoal;

				return otMath.min(GraphicsUtilsKt.scaleOffset(totalProgressTarget, currentProgress, daysSinceStart, currentProgress), 1.0d);
			}
		}
		
		return 0.0d;
	}

	@Override
	public final void HandleNotification(OTBaseObject sender, String type, OTBaseObject iInfo) {
		if (StringUtils.equals(type, "TEMPLATE_DELETED_NOTIFICATION")) {
			TimestampId deletedTemplateId = ((TimestampId)(iInfo = OTBaseObject.asType(iInfo, TimestampId.class)));

			if (deletedTemplateId != null) {
				if (deletedTemplateId.value == getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID)) {
					//Invalidate the template.
					synchronized (lock) {
						cachedTemplate = null;
					}
				}
			}
		}
	}

	//Figures out if this reading plan is above, below or on schedule
	public final PositionPair getGoalStatus() {
		// The first value is a count of days: how far behind expected progress, how many are left
		// to reach today's goal, or how many are beyond it. Plans without a per-day goal always
		// report complete with 0.
		DateTimeValue today = new DateTimeValue();

		int goalType = getGoalType();

		if (goalType != ReadingPlan2.GOAL_PER_DAY) {
			return new PositionPair(0, ReadingPlan2.GOAL_PROGRESS_COMPLETE);
		}

		long dividen = getTotalDays();
		long numerator = getCompletedCount();
		// These fraction-based targets are kept only when the goal is non-zero and neither
		// whole-number case below applies.
		long todaysGoal = (long) (getProgressFraction(today.plusDays(1)) * dividen);
		long expectedProgress = (long) (getProgressFraction(today) * dividen);

		// Start progress is stored as a fraction; this turns it back into a day count. For
		// example, 0.2 of 365 days rounds to 73.
		long currentProgressPosition = otMath.round(getDoubleAtColumnNamed(ReadingPlan2.DOUBLE_COLUMN_START_PROGRESS) * dividen);

		long remaining = dividen - currentProgressPosition;

		long goal = getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_GOAL);
		
		int daysSinceStart = today.daysSince(new DateTimeValue(getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_GOAL_START_DATE), 2));

		// With no goal, the whole remainder is expected at once and today's goal is 0.
		if (goal == 0) {
			expectedProgress = remaining;
			todaysGoal = 0;
		} else if ((goal <= remaining) && ((remaining % goal) == 0)) {
			//Whole number of units per day
			long oneDayProgress = remaining / goal;
			// Example: 365 days, none done at goal start, goal 73, so 5 days per day. On day 2
			// since the start, expected is 10 and today's goal is 15.
			expectedProgress = (daysSinceStart * oneDayProgress) + currentProgressPosition;
			todaysGoal = ((daysSinceStart + 1) * oneDayProgress) + currentProgressPosition;
		} else if ((remaining > 0) && (remaining < goal) && ((goal % remaining) == 0)) {
			//Whole number of days per unit
			long unitsPerDay = goal / remaining;
			// Integer division moves forward one day every unitsPerDay days. Example: 10 days
			// remaining and goal 30 give 3; 7 days since the start gives expected 2 and today's
			// goal 8 / 3 = 2.
			expectedProgress = ((daysSinceStart) / unitsPerDay) + currentProgressPosition;
			todaysGoal = ((daysSinceStart + 1) / unitsPerDay) + currentProgressPosition;
		}

		// Reaching exactly today's goal also reports complete, with a count of 0.
		if ((numerator == dividen) || (numerator == todaysGoal)) {
			return new PositionPair(0, ReadingPlan2.GOAL_PROGRESS_COMPLETE);
		} else if (numerator < expectedProgress) {
			return new PositionPair(expectedProgress - numerator, ReadingPlan2.GOAL_PROGRESS_BEHIND);
		} else if (numerator < todaysGoal) {
			return new PositionPair(todaysGoal - numerator, ReadingPlan2.GOAL_PROGRESS_ON);
		} else {
			return new PositionPair(numerator - todaysGoal, ReadingPlan2.GOAL_PROGRESS_AHEAD);
		}
	}

	public final int getGoalType() {
		long goalType  = getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_GOAL_TYPE);

		// Only values above GOAL_MAX become GOAL_NONE; lower stored values are returned unchanged.
		return (goalType > ReadingPlan2.GOAL_MAX) ? ReadingPlan2.GOAL_NONE : (int)goalType;
	}

	//Fetches the first reading plan day that hasn't been completed and returns it as a template day.
	public final ReadingDay getNextUnreadDay() {
		// Returns null when there is no template, when the template database cannot be attached,
		// or when no eligible template day is left without a completed plan day.
		VerseRecordMarker template = getTemplate();

		if (template != null && ((ReadingTemplate)template).getDatabase() != null) {
			String orderedCriterion = "day_number";

			String planColumn = DailyReadingManager.getInstance().GetMappingTableStringsForTables(ReadingPlanDay2.TableName(), ReadingPlan2.TableName()).getSortColumnFor(ReadingPlan2.TableName());

			//Select the template days of this plan's template that have no completed reading plan day.
			MutableOTString constrains = MutableOTString.format("SELECT rowid                                                                             FROM %1$s                                                                             WHERE rowid NOT IN (SELECT %2$s                                                                             FROM %3$s                                                                             WHERE %4$s = %5$d                                                                             AND %6$s > 0)                                                                             AND %7$s = %8$d ", TemplateDay.TableName().value, "zz_template_day_id", ReadingPlanDay2.TableName().value, planColumn, GetObjectId(), "date_completed", "reading_template_id", ((ReadingTemplateEntry)template).id);

			// For calendar-locked plans, only days from today onward are eligible, so days whose
			// date has passed are never offered.
			if (isLockedToCalendar()) {
				DateTimeValue Now = new DateTimeValue();

				constrains.appendFormatted("AND (%1$s) ", dateFilterClause(Now, true));
			}

			constrains.appendFormatted("ORDER BY %1$s LIMIT 1", orderedCriterion);

			TextString constraint = new TextString(constrains);
			ItemList resultItems = null;

			VerseRecordMarker templatex = getTemplate();

			{
				if (templatex != null) {
					TemplateDatabase db = ((ReadingTemplate)templatex).getDatabase();

					if (db != null) {
						TextString templateName = db.getTemplateName();
						QueryBuilder request;
						QueryResult2 executeResults;

						// The query names the template tables, so the template database must be
						// attached as templateDB before the fetch. It is detached right after,
						// whether or not rows came back.
						if ((templateName == null) || (!(DailyReadingManager.getInstance().GetManagedDataContext().tableAccess.database.attachDatabase(templateName.value, "templateDB")))) {
							return null;
						}

						request = new QueryBuilder(TemplateDay.TableName());

						request.setFilter(constraint, null);

						executeResults = DailyReadingManager.getInstance().PerformFetchRequest(request);

						DailyReadingManager.getInstance().GetManagedDataContext().tableAccess.database.detachDatabase("templateDB");

						//Make our template days from the template context using the ids returned above.
						if ((executeResults != null) && (executeResults.items.size() != 0)) {
							resultItems = new ItemList(ReadingDay.class);

							int i = 0;

							TemplateDatabase database = ((ReadingTemplate)getTemplate()).getDatabase();

							for (int top = executeResults.items.size(); i < top; i++) {
								TimestampId Id = ((TimestampId)executeResults.get(i));

								//Create a template day.
								TemplateDay templateDay = new TemplateDay(Id.value, database);

								resultItems.add(templateDay);
							}

						}
					}
				}
			}

			if ((resultItems == null) || (resultItems.items.size() == 0)) {
				return null;
			}

			// The query ends with LIMIT 1, so at most one day is ever built.
			return ((ReadingDay)resultItems.get(0L));
			
		}
		
		return null;
	}

	//returns the completion ratio of a reading plan constrained by it's goal.
	public final double getCompletionRatio() {
		int dividend = getTotalDays();
		if (dividend == 0) {
			return 0.0d;
		}

		double completionRatio = ((double) getCompletedCount()) / dividend;

		//Special case to make double rounding eliminate 100% match when close to done.
		if ((completionRatio >= 0.99) && (completionRatio < 1.0)) {
			// Example: 364 of 365 days is about 0.997, which would show as 100%. It is held at
			// 0.99 until every day is done.
			completionRatio = 0.99;
		}

		return completionRatio;
	}

	//Intended to be thread-safe
	public final Object lock = new Object();
	public VerseRecordMarker cachedTemplate = null;

	/**
	 * A null lookup result is not cached, so the lookup repeats on each call until it finds a
	 * template.
	 */
	public final VerseRecordMarker getTemplate() {
		synchronized (lock) {
			if (cachedTemplate != null) { //Early out.
				return cachedTemplate;
			}
		}
		
		long templateId = getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID);

		//Pull this outside the sync block so we don't do hard IO locked.
		VerseRecordMarker template = DailyReadingManager.getInstance().findTemplateById(templateId);

		synchronized (lock) {
			// The first non-null template cached wins. This call still returns its own lookup,
			// which may be a different object from the cached one.
			if ((cachedTemplate == null) && (template != null)) {
				cachedTemplate = template;
			}			
		}
		
		return template;
	}

	//Returns the reminders of this plan, ordered by template session id.
	public final JsonArray getSessions() {
		JsonArray sessions = new JsonArray();

		VerseRecordMarker template = getTemplate();

		if (template != null) {
			ReadingTemplate readingTemplate = (ReadingTemplate) template;
			
			//Look up sessions for the currently cached template
			ItemList sessionIds = new ItemList(IdHolder.class);
			TemplateDatabase db = readingTemplate.getDatabase();

			// If the template database is not ready, no sessions are found and the reminder
			// reconciliation below is skipped.
			if ((db != null) && db.isReady) {
				db.Query(String.format("SELECT rowid FROM %1$s", "template_sessions"), new SqliteRowMapper(db, sessionIds));
			}
			
			ObjectArray array = sessionIds.toTypedArray();

			QueryResult2 idArray = DailyReadingManager.getInstance().GetAssociatedObjectIds(this, ReadingPlanReminder.TableName(), 0);

			// Reminders are reconciled only when the template has more than one session. Reminders
			// with no template session id are deleted, and each session gets a reminder.
			int i = 0;

			//Delete the reminders without a template session, and make sure a reminder exists for each template session.
			if (array.length > 1) {
				if (idArray != null)
				{
					ArrayList items = idArray.items;

					Iterator iter = items.iterator();

					while (iter.hasNext())
					{
						TimestampId id = ((TimestampId)(iter.next()));

						ReadingPlanReminder reminder = new ReadingPlanReminder(id.value, DailyReadingManager.getInstance());

						if (reminder.getInt64AtColumnNamed("template_session_id") == 0) {
							DailyReadingManager.getInstance().handleRecordDeleted(reminder);
						}

					}
				}

				Iterator sessionIter = array.iterator();

				while (sessionIter.hasNext()) {
					IdHolder sessionId = ((IdHolder)(sessionIter.next()));

					ReadingPlanReminder.findOrCreateReminder(this, sessionId.id);//Will create it if it doesn't exist.
				}

			}

			//For each of these, make a twin reminder object in the reading manager.
			QueryBuilder request = new QueryBuilder(ReadingPlanReminder.TableName());

			{
				request.setWhereClause(String.format("%1$s = ?", DailyReadingManager.getInstance().GetMappingTableStringsForTables(TableName(), ReadingPlanReminder.TableName()).sortColumnName), ValueArray.fromLong(GetObjectId()));

				request.setOrderBy(String.format("%1$s ASC", "template_session_id"));
			}
			
			QueryResult2 reminders = DailyReadingManager.getInstance().PerformFetchRequest(request);

			if (reminders != null) {
				
				
				// i is still 0 here, since nothing above moves it forward.
				for (int top = reminders.items.size(); i < top; i++) {
					TimestampId Id = ((TimestampId)reminders.get(i));

					//Create a reminder and add it to the list
					ReadingPlanReminder reminder = new ReadingPlanReminder(Id.value, DailyReadingManager.getInstance());

					sessions.addItem(reminder);
				}
				
			}
		}
		
		return sessions;
	}

	public final int getCompletedCount() {
		DataContext moc = DailyReadingManager.getInstance().GetManagedDataContext();
		
		if (moc != null) {
			
			//Get our mapping column
			
			MutableOTString query;
			{
				SortableColumn mapColumn = DailyReadingManager.getInstance().GetMappingTableStringsForTables(TableName(), ReadingPlanDay2.TableName());

				query = new MutableOTString(mapColumn.sortColumnName);

				//Only fetch days that are done.
				query.appendString(" == ? AND ");
				query.appendString("date_completed");
				query.appendString(" > 0 ");

				ValueArray constraintValues = new ValueArray();

				constraintValues.addLong(GetObjectId());

				WhereClauseBuilder constraints = new WhereClauseBuilder(query, constraintValues);

				QueryBuilder request = new QueryBuilder(ReadingPlanDay2.TableName());

				{
					request.whereClause = constraints;
				}
				
				boolean performFaults = false;

				moc.beginTransaction();
				// Counts the matching rows by fetching them and taking the list size.
				int result = moc.fetchRows(request, performFaults).items.size();

				moc.endTransaction();

				return result;
			}
			
		}
		
		return 0;
	}

	//returns the total number of days given by the plan type
	public final int getTotalDays() {
		VerseRecordMarker template = getTemplate();

		if (template == null) {
			return 0;
		}

		return ((ReadingTemplate)template).getDayCount();
	}

	public final int getRemainingCount() {
		int result = 0;

		// For calendar-locked plans, this counts distinct template dates strictly after today,
		// grouped by month and day, plus year when the template has one; today itself is left out.
		// Otherwise it is total days minus completed days.
		if (isLockedToCalendar()) {
			VerseRecordMarker template = getTemplate();

			TemplateDatabase db = template == null ? null : ((ReadingTemplate)template).getDatabase();

			if (db == null) {
				// A missing template or template database gives 0.
				return 0;
			}

			String dateColumns = String.format("%1$s, %2$s", "month", "day_of_month");

			//Add a year column if necessary.
			if (db.hasYearColumn) {
				dateColumns = String.format("%1$s, %2$s, %3$s", "month", "day_of_month", "year");
			}

			String query = String.format("SELECT COUNT(*) FROM (SELECT %1$s FROM %2$s WHERE %3$s GROUP BY %1$s)", dateColumns, TemplateDay.TableName().value, dateFilterClause(new DateTimeValue(), false));

			TimestampId count = new TimestampId(0);

			db.Query(query, new DatabaseRowHandler(count, 3));

			result = (int)(count.value);
		} else {
			result = getTotalDays() - getCompletedCount();
		}

		return result;
	}

	//Returns a flag that's true if this plan has been completed.
	public final boolean isCompleted() {
		return getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_COMPLETED) > 0;
	}

	//returns a is locked flag for if this plan is locked to calendar dates.
	public final boolean isLockedToCalendar() {
		
		return (getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_LOCKED_TO_CALENDAR) != 0) ? true : false;
	}

	//Sets the reading goal. 
	public final void setReadingGoal(long goal) {
		// Switches to a per-day goal counted from now. The goal start date and the current
		// completion ratio are stored, and later progress is measured from them. The ratio is
		// capped at 0.99 short of done, so the stored start progress is capped too.
		putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_GOAL_TYPE, ReadingPlan2.GOAL_PER_DAY);
		putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_GOAL, goal);
		putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_GOAL_START_DATE, (long)(new DateTimeValue().epochSeconds()));
		putDoubleAtColumnNamed(ReadingPlan2.DOUBLE_COLUMN_START_PROGRESS, getCompletionRatio());
	}

	//Based on how many days are completed in this plan. Sets the end date and marks if it is finished.
	//Returns true if the plan was saved.
	public final boolean updateCompletion() {
		boolean result = false;

		// Without a template, nothing changes and false is returned. A template with zero days
		// matches a completed count of zero and marks the plan complete.
		if (getTemplate() != null) {
			long now = otDevice.Instance().GetTimeStamp();

			int completedCount = getCompletedCount();

			boolean notifyPlanCompleted = false; //only send notification if reading plan goes from uncompleted to completed.

			// The plan_completed event is recorded only when no completion date was set yet. Both
			// dates are still refreshed, and the completed notification is posted after a
			// successful save only in that case.
			if (completedCount == getTotalDays()) {
				if (getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_COMPLETED) == 0) {
					DailyReadingManager.logReadingEvent("plan_completed", this);
					notifyPlanCompleted = true;
				}

				putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_LAST_READ, now);
				putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_COMPLETED, now);
			}
			else {
				// Reopening a completed plan clears its completion date and leaves the last-read
				// date as it was.
				if (getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_COMPLETED) != 0) {
					//If the plan is detected to be incomplete, unmark the plan.
					putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_COMPLETED, 0);
				} else {
					putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_LAST_READ, now);
				}
			}
			
			boolean saved = Save();

			if (saved) {
				if (notifyPlanCompleted) {
					otNotificationCenter.Instance().PostNotification(this, "NotifReadingPlanCompleted", OTBaseObject.asType(this, OTBaseObject.class));
				}
			}

			result = saved;
		}

		return result;
	}

	//Generates the date filter criteria statement for the given day
	public final String dateFilterClause(DateTimeValue iDate, boolean includeCurrent) {
		// Builds a SQL condition on template day columns that matches dates after iDate, or on or
		// after it when includeCurrent is set. It needs a template with a database. Without a year
		// column, months earlier in the year never match. Example for 5 March, not inclusive:
		// "(month = 3 AND day_of_month > 5) OR month > 3".
		String operator = includeCurrent ? ">=" : ">";

		Calendar calendar = iDate.calendar;

		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based; adding 1 gives 1 for January, matching the month values
		// compared in the clause.
		int month = 1 + calendar.get(Calendar.MONTH);

		//Date is (year > startyear) || (year == startyear && month > startmonth) || (year == startyear && month == startmonth && day > startDay)

		ReadingTemplate template = ((ReadingTemplate)getTemplate());

		//If there is no year column, no comparison can be made for years.
		return (!(template.getDatabase().hasYearColumn)) ? String.format("(%1$s = %2$d AND %3$s %4$s %5$d) OR %1$s > %2$d", "month", Integer.valueOf(month), "day_of_month", operator, Integer.valueOf(day)) : String.format("%1$s = %2$d AND ((%3$s = %4$d AND %5$s %6$s %7$d) OR %3$s > %4$d) OR %1$s > %2$d", "year", Integer.valueOf(calendar.get(Calendar.YEAR)), "month", Integer.valueOf(month), "day_of_month", operator, Integer.valueOf(day));
	}

	//Returns the plan day completed most recently, or null when no day is completed.
	public final ReadingPlanDay2 lastCompletedRow() {
		SortableColumn mapColumn = DailyReadingManager.getInstance().GetMappingTableStringsForTables(TableName(), ReadingPlanDay2.TableName());
		QueryBuilder request = new QueryBuilder(ReadingPlanDay2.TableName());
		request.setWhereClause(String.format("%1$s = ? AND %2$s > 0", mapColumn.sortColumnName, "date_completed"), ValueArray.fromLong(GetObjectId()));
		request.setOrderBy(String.format("%1$s DESC", "date_completed"));
		QueryResult2 rows = DailyReadingManager.getInstance().PerformFetchRequest(request);
		if ((rows == null) || (rows.items.size() == 0)) {
			return null;
		}
		return new ReadingPlanDay2(((TimestampId) rows.get(0)).value, DailyReadingManager.getInstance(), null);
	}

	//A plan is hidden when the product its template came from is hidden in the library.
	public final boolean isHidden() {
		long productId = getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_TEMPLATE_PRODUCT_ID);
		if (productId <= 0) {
			return false;
		}
		DocumentProduct product = otLibrary.getInstance().getDocument(productId);
		return (product != null) && product.isHidden();
	}

	//Drops the reading goal: the plan goes back to no goal (saved by the caller).
	public final void clearGoal() {
		putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_GOAL_TYPE, ReadingPlan2.GOAL_NONE);
	}

	//A plan can be locked to calendar dates only when its template is a dated ("locked") one.
	public final boolean isLockable() {
		VerseRecordMarker template = getTemplate();
		TextString templateType = (template == null) ? null : ((ReadingTemplate) template).getTemplateType();
		return (templateType != null) && templateType.equalsString("locked", true);
	}

	//A plan is started once any of its readings was read (plans never read keep 0 in date_last_read).
	public final boolean isStarted() {
		return getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_LAST_READ) > 0;
	}

	//A completed plan taken up again must be reset first.
	public final boolean needsReset() {
		return isCompleted();
	}

	//Starts the plan over: its plan days and plan assignments are deleted, the completion, last read and goal
	//columns cleared and the start date set to now (saved by the caller).
	public final void reset() {
		deleteProgress();
		putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_COMPLETED, 0L);
		putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_LAST_READ, 0L);
		putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_GOAL_TYPE, ReadingPlan2.GOAL_NONE);
		putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_GOAL, 0L);
		putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_GOAL_START_DATE, 0L);
		putDoubleAtColumnNamed(ReadingPlan2.DOUBLE_COLUMN_START_PROGRESS, 0.0d);
		putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_STARTED, otDevice.Instance().GetTimeStamp());
	}

	//Deletes the plan's plan days and plan assignments.
	public final void deleteProgress() {
		DailyReadingManager manager = DailyReadingManager.getInstance();
		deleteRows(manager, false, manager.GetMappingTableStringsForTables(ReadingPlanAssignment.TableName(), TableName()).sortColumnName);
		deleteRows(manager, true, manager.GetMappingTableStringsForTables(TableName(), ReadingPlanDay2.TableName()).sortColumnName);
	}

	//This plan's plan-day or plan-assignment rows, found by the plan's mapping column.
	private QueryResult2 planRows(DailyReadingManager manager, boolean planDays, String planColumn) {
		QueryBuilder request = new QueryBuilder(planDays ? ReadingPlanDay2.TableName() : ReadingPlanAssignment.TableName());
		request.setWhereClause(String.format("%1$s = ?", planColumn), ValueArray.fromLong(GetObjectId()));
		return manager.PerformFetchRequest(request);
	}

	private void deleteRows(DailyReadingManager manager, boolean planDays, String planColumn) {
		QueryResult2 rows = planRows(manager, planDays, planColumn);
		if (rows == null) {
			return;
		}
		for (int i = 0; i < rows.items.size(); i++) {
			long id = ((TimestampId) rows.get(i)).value;
			ManagedObject row = planDays ? new ReadingPlanDay2(id, manager, null) : new ReadingPlanAssignment(id, manager);
			manager.handleRecordDeleted(row);
		}
	}

	//The plan's start date becomes today: goals count from now and from the progress made so far (saved by the caller).
	public final void applyStartDate() {
		putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_GOAL_START_DATE, (long) (new DateTimeValue().epochSeconds()));
		putDoubleAtColumnNamed(ReadingPlan2.DOUBLE_COLUMN_START_PROGRESS, getCompletionRatio());
	}

	//The readings opened in this plan so far: its plan-assignment rows, finished or not.
	public static final class ReadingHistory {
		public final java.util.List<ReadingPlanAssignment> entries = new ArrayList<ReadingPlanAssignment>();
	}

	public final ReadingHistory getReadingHistory() {
		DailyReadingManager manager = DailyReadingManager.getInstance();
		ReadingHistory history = new ReadingHistory();
		QueryResult2 rows = planRows(manager, false, manager.GetMappingTableStringsForTables(ReadingPlanAssignment.TableName(), TableName()).sortColumnName);
		if (rows != null) {
			for (int i = 0; i < rows.items.size(); i++) {
				history.entries.add(new ReadingPlanAssignment(((TimestampId) rows.get(i)).value, manager));
			}
		}
		return history;
	}

	//The template days this plan holds day rows for, in template day order (the plan's own view of its days).
	public final ItemList getPlanDays() {
		ItemList days = new ItemList(TemplateDay.class);
		VerseRecordMarker template = getTemplate();
		if (template == null) {
			return days;
		}
		DailyReadingManager manager = DailyReadingManager.getInstance();
		QueryBuilder request = new QueryBuilder(ReadingPlanDay2.TableName());
		request.setWhereClause(String.format("%1$s = ?", manager.GetMappingTableStringsForTables(TableName(), ReadingPlanDay2.TableName()).sortColumnName), ValueArray.fromLong(GetObjectId()));
		request.setOrderBy(String.format("%1$s ASC", "zz_template_day_id"));
		QueryResult2 rows = manager.PerformFetchRequest(request);
		if (rows != null) {
			TemplateDatabase database = ((ReadingTemplate) template).getDatabase();
			for (int i = 0; i < rows.items.size(); i++) {
				ReadingPlanDay2 planDay = new ReadingPlanDay2(((TimestampId) rows.get(i)).value, manager, null);
				days.add(new TemplateDay(planDay.getInt64AtColumnNamed("zz_template_day_id"), database));
			}
		}
		return days;
	}
}
