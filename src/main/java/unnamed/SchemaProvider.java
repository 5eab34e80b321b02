/*
 * Acts as a set of small factories chosen by the integer kind. invoke_2 takes no arguments and
 * builds one of several things: a single table definition, a NotificationTableRegistry filled with
 * linked table definitions, a JSON lookup object, an SQL select fragment, a ContentLoader or a
 * ContentMigrator. invoke_4 takes two arguments and either wraps a row key and a DatabaseAccess in
 * a record object or reads values from a SQLite statement cursor. The registry kinds fetch each
 * table from a static lazy holder on a record class and then tie tables together with links,
 * references and foreign keys. The single-table kinds describe their columns and indexes directly
 * through ComposeHelpers.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otData.sql.Sqlite3;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.exception.otArgumentNullException;

/**
 * One class serves both the zero-argument and the two-argument interfaces. The kind value decides
 * which branch a call runs, so each instance is normally used through just one of the two methods.
 */
public final class SchemaProvider implements Invoker4, ObjectAction {
	/**
	 * Set once by the constructor and never changed, so an instance always builds the same thing.
	 * It is public so callers can read which branch the instance runs.
	 */
	public final int kind;

	public SchemaProvider(int kind) {
		this.kind = kind;
	}

	/**
	 * Each call builds a new result, with no caching here. Registry kinds still share the table
	 * objects held by the lazy holders they read from. Any kind without its own case, including
	 * the kinds handled by invoke_4, falls to the default branch and gets the dict_locations
	 * table.
	 */
	@Override
	public Object invoke_2() {
		switch (kind) {
			// Builds the registry for the audio tables: authors, metadata, narrators and track
			// details stand alone, then come a three-level chain of linked tables and finally the
			// tracks table, which points to authors and narrators.
			case 1: {
				NotificationTableRegistry m = new NotificationTableRegistry();
				m.registerTable((TableModel) AuthorsRecord.tableLazy.getValue());
				m.registerTable((TableModel) MetadataEntity.factory.getValue());
				m.registerTable((TableModel) NarratorRecord.factory.getValue());
				m.registerTable((TableModel) TrackDetailRecord.tableLazy.getValue());

				// The three tables form a chain: nested links to root and linked links to nested.
				// Each is linked before it is registered, so the registry receives it with its
				// link already in place.
				TableModel root = (TableModel) BookRecord2.lazyBookTable.getValue();
				TableModel nested = (TableModel) ChapterRecord.bookCache.getValue();
				TableModel linked = (TableModel) ColumnSet.tableInfo.getValue();
				m.registerTable(root);
				nested.linkTo(root, 0, 0);
				m.registerTable(nested);
				linked.linkTo(nested, 0, 0);
				m.registerTable(linked);

				// The tracks table is registered last because the track-detail table and the
				// linked table are linked to it first. The linked table therefore carries links to
				// both nested and tracks.
				TableModel tracks = (TableModel) AudioTrack2.tableLazy.getValue();
				// Both foreign keys are added with the same 0, false, 0 arguments used by every
				// other addForeignKey call in this class. Their target tables were already
				// registered a few lines above.
				tracks.addForeignKey((TableModel) AuthorsRecord.tableLazy.getValue(), 0, false, 0);
				tracks.addForeignKey((TableModel) NarratorRecord.factory.getValue(), 0, false, 0);
				((TableModel) TrackDetailRecord.tableLazy.getValue()).linkTo(tracks, 0, 0);
				linked.linkTo(tracks, 0, 0);
				m.registerTable(tracks);
				return m;
			}

			// A single table keyed by start_verse, with end_verse added beside it. Neither column
			// gets an index.
			case 11: {
				TableModel t = ComposeHelpers.createConfiguredNode("audio_verse_clips",
						2, "start_verse", true, 0);
				t.addColumn(2, 0, "end_verse");
				return t;
			}

			// Builds the registry for the e-book content tables. In this case and in case 26, the
			// target of every reference, link or foreign key is registered earlier than the table
			// that points to it, so new tables should keep that order.
			case 15: {
				NotificationTableRegistry m = new NotificationTableRegistry();
				m.registerTable((TableModel) ProductIdReader.LAZY_PRODUCT_ID.getValue());
				m.registerTable((TableModel) ManifestItemRecord.columns.getValue());
				m.registerTable((TableModel) SpineRecord.cache.getValue());

				// t is reused for each table that needs references added before it is registered.
				// The spine-item table refers to both the spine table and the manifest-item table
				// registered just above.
				TableModel t = (TableModel) SpineItem.bookTableLazy.getValue();
				t.addReference((TableModel) SpineRecord.cache.getValue());
				t.addReference((TableModel) ManifestItemRecord.columns.getValue());
				m.registerTable(t);

				t = (TableModel) AbstractRecord.FACTORY.getValue();
				t.addReference((TableModel) ManifestItemRecord.columns.getValue());
				m.registerTable(t);

				m.registerTable((TableModel) EPubBlockLocation.defaultMapper.getValue());

				m.registerTable((TableModel) AnchorRecord.factory.getValue());

				// The anchor-ref, table-of-contents and BaseEPubRecord tables each add a reference
				// to the anchor table registered at the previous step.
				t = (TableModel) AnchorRefTable.anchorFactory.getValue();
				t.addReference((TableModel) AnchorRecord.factory.getValue());
				m.registerTable(t);

				t = (TableModel) TableOfContentsEntry.FACTORY.getValue();
				t.addReference((TableModel) AnchorRecord.factory.getValue());
				m.registerTable(t);

				t = (TableModel) BaseEPubRecord.cache.getValue();
				t.addReference((TableModel) AnchorRecord.factory.getValue());
				m.registerTable(t);

				m.registerTable((TableModel) BookRecord.EMPTY_CACHE.getValue());
				// The chapter table is registered first and then linked to the book table, which is
				// already registered: each chapter row names its book (vc_book_id), and a book's
				// chapters are read through the link. The verse table below follows the same order
				// (vc_chapter_id).
				m.registerTable((TableModel) ChapterEntity.defaultTitles.getValue());
				((TableModel) ChapterEntity.defaultTitles.getValue())
						.linkTo(((TableModel) BookRecord.EMPTY_CACHE.getValue()), 0, 0);

				m.registerTable((TableModel) VerseItem.lazyCache.getValue());
				((TableModel) VerseItem.lazyCache.getValue())
						.linkTo(((TableModel) ChapterEntity.defaultTitles.getValue()), 0, 0);

				// The verse-range table must come before the cross-reference group, content and
				// VlinkRefTable tables, since each of them points to it.
				m.registerTable((TableModel) VerseRangeRecord.FACTORY.getValue());

				t = (TableModel) CrossReferenceGroup.groupLazy.getValue();
				t.addForeignKey(((TableModel) VerseRangeRecord.FACTORY.getValue()), 0, false, 0);
				m.registerTable(t);

				// The content table is kept in a local variable because the EntityRefRecord table
				// below takes a foreign key to this same object.
				TableModel contentTable = (TableModel) RcContentItem.instanceHolder.getValue();
				contentTable.addForeignKey(((TableModel) VerseRangeRecord.FACTORY.getValue()), 0, false, 0);
				m.registerTable(contentTable);

				m.registerTable((TableModel) ContentMediaItem.defaultLoader.getValue());

				m.registerTable((TableModel) RelatedBookContent.htmlFragmentFactory.getValue());

				t = (TableModel) EntityRefRecord.SCHEMA.getValue();
				t.addForeignKey(contentTable, 0, false, 0);
				m.registerTable(t);

				t = (TableModel) VlinkRefTable.lazyCache.getValue();
				t.addReference((TableModel) VerseRangeRecord.FACTORY.getValue());
				m.registerTable(t);

				m.registerTable((TableModel) PubDictionaryContent.lazyDefault.getValue());

				// The dictionary word table takes a foreign key to the dictionary content table
				// registered just before it.
				t = (TableModel) DictWordEntry.dictTableModel.getValue();
				t.addForeignKey(((TableModel) PubDictionaryContent.lazyDefault.getValue()),
						0, false, 0);
				m.registerTable(t);

				// The last four tables in this case are registered with no links, references or
				// foreign keys.
				m.registerTable((TableModel) ParsingRecord.FACTORY.getValue());
				m.registerTable((TableModel) LexemeRecord.columns.getValue());
				m.registerTable((TableModel) BaseViewModel.tableSchema.getValue());
				m.registerTable((TableModel) SingletonHolder.cache.getValue());
				return m;
			}

			// Builds a third registry, following the same rule: each table is registered only
			// after every table it refers to.
			case 26: {
				NotificationTableRegistry m = new NotificationTableRegistry();
				m.registerTable((TableModel) LocatedRecord.lazyTableModel.getValue());
				m.registerTable((TableModel) BaseRowEntry.factory.getValue());

				TableModel t = (TableModel) CrossLinkedRecord.factory.getValue();
				t.addReference((TableModel) BaseRowEntry.factory.getValue());
				t.addReference((TableModel) LocatedRecord.lazyTableModel.getValue());
				m.registerTable(t);

				t = (TableModel) SharedCacheRecord.sharedCache.getValue();
				t.addReference((TableModel) LocatedRecord.lazyTableModel.getValue());
				m.registerTable(t);

				m.registerTable((TableModel) BlockLocationTable.defaultMapper.getValue());
				m.registerTable((TableModel) ReferenceRecord.lazyTableModel.getValue());

				t = (TableModel) CacheHolder.cache.getValue();
				t.addReference((TableModel) ReferenceRecord.lazyTableModel.getValue());
				m.registerTable(t);

				t = (TableModel) ReferenceLinkedRecord.tableLazy.getValue();
				t.addReference((TableModel) ReferenceRecord.lazyTableModel.getValue());
				m.registerTable(t);

				t = (TableModel) LazyHolderBase.lazy.getValue();
				t.addReference((TableModel) ReferenceRecord.lazyTableModel.getValue());
				m.registerTable(t);

				m.registerTable((TableModel) AbstractNoteCache.sharedCache.getValue());
				// Unlike most entries here, this table is registered first and gets its reference
				// afterwards, and the dependent table below does the same. The table each one
				// refers to is still registered earlier.
				m.registerTable((TableModel) BaseRecord.factory.getValue());
				((TableModel) BaseRecord.factory.getValue())
						.addReference(((TableModel) AbstractNoteCache.sharedCache.getValue()));

				m.registerTable((TableModel) DependentBaseRecord.tableLazy.getValue());
				((TableModel) DependentBaseRecord.tableLazy.getValue())
						.addReference(((TableModel) BaseRecord.factory.getValue()));

				m.registerTable((TableModel) SharedLazyBase.instance.getValue());

				t = (TableModel) XrefGroupsSpecBase.xrefGroupsSpec.getValue();
				t.addForeignKey((TableModel) SharedLazyBase.instance.getValue(), 0, false, 0);
				m.registerTable(t);

				// Kept in a local variable so the LibraryEntityLink table below can take its
				// foreign key to this same object.
				TableModel libraryEntity = (TableModel) BaseLibraryEntity.factory.getValue();
				libraryEntity.addForeignKey((TableModel) SharedLazyBase.instance.getValue(), 0, false, 0);
				m.registerTable(libraryEntity);

				m.registerTable((TableModel) RelatedContentMediaRepository.MAPPER.getValue());
				m.registerTable((TableModel) LazyBaseHolder.defaultInstanceLazy.getValue());

				t = (TableModel) LibraryEntityLink.tableLazy.getValue();
				t.addForeignKey(libraryEntity, 0, false, 0);
				m.registerTable(t);

				t = (TableModel) ResourceCacheBase.cache.getValue();
				t.addReference((TableModel) SharedLazyBase.instance.getValue());
				m.registerTable(t);

				m.registerTable((TableModel) FactoryTargetRecord.tableLazy.getValue());

				t = (TableModel) DefaultFactoryBase.defaultFactory.getValue();
				t.addForeignKey((TableModel) FactoryTargetRecord.tableLazy.getValue(), 0, false, 0);
				m.registerTable(t);

				// The closing tables are registered with no relations added.
				m.registerTable((TableModel) AbstractSettingsCache.sharedStore.getValue());
				m.registerTable((TableModel) AbstractTableRecord.recordTable.getValue());
				m.registerTable((TableModel) ViewModelHolder.instance.getValue());
				m.registerTable((TableModel) SharedLazyHolder.instance.getValue());
				m.registerTable((TableModel) ComponentQueryStrings.lazyModel.getValue());
				m.registerTable((TableModel) AbstractCachedBase.cache.getValue());
				m.registerTable((TableModel) SharedPoolDataObject.sharedPool.getValue());
				m.registerTable((TableModel) TableBase.lazyTable.getValue());
				return m;
			}

			// The first column, component_product_id, is created with 2 as its last argument, and
			// component_rowid is added with the same 2. The other component tables below repeat
			// this pair.
			case 18: {
				TableModel t = ComposeHelpers.createConfiguredNode("anchors",
						2, "component_product_id",
						true, 2);
				t.addColumn(2, 2,
						"component_rowid");
				// anchor uses type code 1, the code this class gives to text columns such as
				// titles and names. The spine, block and word positions use code 2.
				t.addColumn(1, 0, "anchor");
				t.addColumn(2, 0, "spine_item_id");
				t.addColumn(2, 0, "spine_item_offset");

				t.addColumn(2, 0, "block_id");
				t.addColumn(2, 0, "word_id");
				return t;
			}

			// Every column added here carries 2 as its second argument, the same value the two
			// component key columns use.
			case 19: {
				TableModel t = ComposeHelpers.createConfiguredNode("anchor_refs",
						2, "component_product_id",
						true, 2);
				t.addColumn(2, 2,
						"component_rowid");
				t.addColumn(2, 2, "block_id");
				t.addColumn(2, 2, "word_id");
				return t;
			}

			// Length is the only column in this class created with type code 4.
			case 10: {
				TableModel t = ComposeHelpers.createConfiguredNode("Tracks",
						1, "Title", true, 0);
				t.addColumn(4, 0, "Length");
				t.addColumn(1, 0, "Location");
				return t;
			}

			// Narrators needs just its Name column, so the configured node is returned without
			// further changes.
			case 5:
				return ComposeHelpers.createConfiguredNode("Narrators",
						1,
						"Name", true, 0);

			case 3: {
				TableModel t = ComposeHelpers.createConfiguredNode("Metadata",
						1,
						"Key", true, 0);
				t.addColumn(1, 0, "Value");
				return t;
			}

			// Here spine_item_id is the only column in this class whose second argument is 1.
			case 20: {
				TableModel t = ComposeHelpers.createConfiguredNode("blocks",
						2,
						"component_product_id", true, 2);
				t.addColumn(2, 2,
						"component_rowid");
				t.addColumn(1, 0, "hash");
				t.addColumn(1, 0, "dom_path");
				t.addColumn(2, 0, "word_count");
				t.addColumn(2, 0, "search_word_count");
				t.addColumn(2, 1, "spine_item_id");
				t.addColumn(2, 0, "spine_item_offset");
				// Two indexes are added: one on hash alone, and a composite index on
				// component_rowid then component_product_id, which lists the key pair in the
				// reverse of its declaration order.
				t.addIndex("hash");
				t.addIndex("component_rowid", "component_product_id");
				return t;
			}

			// A property/value table that also stores a creator_metadata_id next to the component
			// key pair.
			case 27: {
				TableModel t = ComposeHelpers.createConfiguredNode("creator_data",
						2, "component_product_id", true, 2);
				t.addColumn(2, 2, "component_rowid");
				t.addColumn(2, 0, "creator_metadata_id");
				t.addColumn(1, 0, "property");
				t.addColumn(1, 0, "value");
				return t;
			}

			case 28: {
				TableModel t = ComposeHelpers.createConfiguredNode("guide_items",
						2, "component_product_id", true, 2);
				t.addColumn(2, 2, "component_rowid");
				t.addColumn(1, 0, "title");
				t.addColumn(1, 0, "type");
				return t;
			}


			// Positions are stored both as spine item plus offset and as block plus word. Each of
			// the two pairs gets its own composite index, and the book column is indexed too.
			case 22: {
				TableModel t = ComposeHelpers.createConfiguredNode("vc_books",
						2, "book", true, 0);
				t.addColumn(2, 0, "spine_item_id");
				t.addColumn(2, 0, "spine_item_offset");

				t.addColumn(2, 0, "block_id");
				t.addColumn(2, 0, "word_id");
				t.addIndex("book");
				t.addIndex("spine_item_id", "spine_item_offset");
				t.addIndex("block_id", "word_id");
				return t;
			}


			// Same layout as vc_books with a chapter column added. The first index covers book and
			// chapter together, so a lookup needs the book value to use it.
			case 23: {
				TableModel t = ComposeHelpers.createConfiguredNode("vc_chapters",
						2, "book", true, 0);
				t.addColumn(2, 0, "chapter");

				t.addColumn(2, 0, "spine_item_id");
				t.addColumn(2, 0, "spine_item_offset");

				t.addColumn(2, 0, "block_id");
				t.addColumn(2, 0, "word_id");
				t.addIndex("book", "chapter");
				t.addIndex("spine_item_id", "spine_item_offset");
				t.addIndex("block_id", "word_id");
				return t;
			}

			// Stores a start and an end spine position, plus a single block and word position, for
			// each book reference.
			case 21: {
				TableModel t = ComposeHelpers.createConfiguredNode("rc_content_book_refs",
						2, "component_product_id", true, 2);
				t.addColumn(2, 2, "component_rowid");
				t.addColumn(1, 0, "caption");
				t.addColumn(1, 0, "subtitle");
				t.addColumn(2, 0, "start_spine_item_id");
				t.addColumn(2, 0, "start_spine_item_offset");
				t.addColumn(2, 0, "end_spine_item_id");
				t.addColumn(2, 0, "end_spine_item_offset");
				t.addColumn(2, 0, "block_id");
				t.addColumn(2, 0, "word_id");
				return t;
			}

			// Builds a ContentMigrator tied to the shared library instance. If getInstance returns
			// null, an otArgumentNullException is thrown after only lock has been set, and the
			// half-built object is discarded.
			case 16: {
				otLibrary res = otLibrary.getInstance();
				ContentMigrator result = new ContentMigrator();
				result.lock = new Object();
				if (res == null)
					throw new otArgumentNullException("resourceProvider");
				result.library = res;
				// The sessions store is keyed with WeakListenerList as its class argument.
				// fileCache is the indexes directory created under the user data directory.
				result.sessions = new KeyedStore(WeakListenerList.class);
				result.fileCache = ((FileDirectory) AppServices.getUserData())
						.createDirectory(3, "indexes");
				// The in-progress set starts empty.
				result.inProgress = new JsonSet(new String[]{});
				// Registration comes last, so the migrator can only be reached from the
				// notification center once every field is set.
				otNotificationCenter.Instance().Register(result, "LibraryChangedEvent");
				return result;
			}

			// Returns a JSON object that maps three-letter role codes to role names. The string is
			// parsed again on every call, so each call returns a separate wrapper.
			case 12: {
				LazyValue roleTable = SharedLazyHolder.instance;
				String s = "{\"abr\": \"Abridger\", " +
						"\"acp\": \"Art copyist\"" +
						", \"act\": \"Actor\"" +
						", \"adi\": \"Art director\"" +
						", \"adp\": \"Adapter\"" +
						", \"aft\": \"Author of afterword, " +
						"colophon, etc.\", " +
						"\"anl\": \"Analyst\", " +
						"\"anm\": \"Animator\", " +
						"\"ann\": \"Annotator\", " +
						"\"ant\": \"Bibliographic antecedent\", " +
						"\"ape\": \"Appellee\", " +
						"\"apl\": \"Appellant\", " +
						"\"app\": \"Applicant\", " +
						"\"aqt\": \"Author in quotations " +
						"or text abstracts\", " +
						"\"arc\": \"Architect\", " +
						"\"ard\": \"Artistic director\", " +
						"\"arr\": \"Arranger\", " +
						"\"art\": \"Artist\", " +
						"\"asg\": \"Assignee\", " +
						"\"asn\": \"Associated name\", " +
						"\"ato\": \"Autographer\", " +
						"\"att\": \"Attributed name\", " +
						"\"auc\": \"Auctioneer\", " +
						"\"aud\": \"Author of dialog\", " +
						"\"aui\": \"Author of introduction, etc.\", " +
						"\"aus\": \"Screenwriter\", " +
						"\"aut\": \"Author\", " +
						"\"bdd\": \"Binding designer\", " +
						"\"bjd\": \"Bookjacket designer\", " +
						"\"bkd\": \"Book designer\", " +
						"\"bkp\": \"Book producer\", " +
						"\"blw\": \"Blurb writer\", " +
						"\"bnd\": \"Binder\", " +
						"\"bpd\": \"Bookplate designer\", " +
						"\"brd\": \"Broadcaster\", " +
						"\"brl\": \"Braille embosser\", " +
						"\"bsl\": \"Bookseller\", " +
						"\"cas\": \"Caster\", " +
						"\"ccp\": \"Conceptor\", " +
						"\"chr\": \"Choreographer\", " +
						"\"-clb\": \"Collaborator\", " +
						"\"cli\": \"Client\", " +
						"\"cll\": \"Calligrapher\", " +
						"\"clr\": \"Colorist\", " +
						"\"clt\": \"Collotyper\", " +
						"\"cmm\": \"Commentator\", " +
						"\"cmp\": \"Composer\", " +
						"\"cmt\": \"Compositor\", " +
						"\"cnd\": \"Conductor\", " +
						"\"cng\": \"Cinematographer\", " +
						"\"cns\": \"Censor\", " +
						"\"coe\": \"Contestant-appellee\", " +
						"\"col\": \"Collector\", " +
						"\"com\": \"Compiler\", " +
						"\"con\": \"Conservator\", " +
						"\"cor\": \"Collection registrar\", " +
						"\"cos\": \"Contestant\", " +
						"\"cot\": \"Contestant-appellant\", " +
						"\"cou\": \"Court governed\", " +
						"\"cov\": \"Cover designer\", " +
						"\"cpc\": \"Copyright claimant\", " +
						"\"cpe\": \"Complainant-appellee\", " +
						"\"cph\": \"Copyright holder\", " +
						"\"cpl\": \"Complainant\", " +
						"\"cpt\": \"Complainant-appellant\", " +
						"\"cre\": \"Creator\", " +
						"\"crp\": \"Correspondent\", " +
						"\"crr\": \"Corrector\", " +
						"\"crt\": \"Court reporter\", " +
						"\"csl\": \"Consultant\", " +
						"\"csp\": \"Consultant to a project\", " +
						"\"cst\": \"Costume designer\", " +
						"\"ctb\": \"Contributor\", " +
						"\"cte\": \"Contestee-appellee\", " +
						"\"ctg\": \"Cartographer\", " +
						"\"ctr\": \"Contractor\", " +
						"\"cts\": \"Contestee\", " +
						"\"ctt\": \"Contestee-appellant\", " +
						"\"cur\": \"Curator\", " +
						"\"cwt\": \"Commentator for written text\", " +
						"\"dbp\": \"Distribution place\", " +
						"\"dfd\": \"Defendant\", " +
						"\"dfe\": \"Defendant-appellee\", " +
						"\"dft\": \"Defendant-appellant\", " +
						"\"dgg\": \"Degree granting institution\", " +
						"\"dgs\": \"Degree supervisor\", \"dis\": \"Dissertant\", " +
						"\"dln\": \"Delineator\", " +
						"\"dnc\": \"Dancer\", \"dnr\": \"Donor\", " +
						"\"dpc\": \"Depicted\", \"dpt\": \"Depositor\", " +
						"\"drm\": \"Draftsman\", \"drt\": \"Director\", " +
						"\"dsr\": \"Designer\", \"dst\": \"Distributor\", " +
						"\"dtc\": \"Data contributor\", " +
						"\"dte\": \"Dedicatee\", \"dtm\": \"Data manager\", " +
						"\"dto\": \"Dedicator\", \"dub\": \"Dubious author\", " +
						"\"edc\": \"Editor of compilation\", " +
						"\"edm\": \"Editor of moving image work\", " +
						"\"edt\": \"Editor\", \"egr\": \"Engraver\", " +
						"\"elg\": \"Electrician\", \"elt\": \"Electrotyper\", " +
						"\"eng\": \"Engineer\", \"enj\": \"Enacting jurisdiction\", " +
						"\"etr\": \"Etcher\", \"evp\": \"Event place\", " +
						"\"exp\": \"Expert\", \"fac\": \"Facsimilist\", " +
						"\"fds\": \"Film distributor\", \"fld\": \"Field director\", " +
						"\"flm\": \"Film editor\", \"fmd\": \"Film director\", " +
						"\"fmk\": \"Filmmaker\", \"fmo\": \"Former owner\", " +
						"\"fmp\": \"Film producer\", \"fnd\": \"Funder\", " +
						"\"fpy\": \"First party\", \"frg\": \"Forger\", " +
						"\"gis\": \"Geographic information specialist\", " +
						"\"-grt\": \"Graphic technician\", \"his\": \"Host institution\", \"hnr\": \"Honoree\", \"hst\": \"Host\", \"ill\": \"Illustrator\", \"ilu\": \"Illuminator\", \"ins\": \"Inscriber\", \"inv\": \"Inventor\", \"isb\": \"Issuing body\", \"itr\": \"Instrumentalist\", \"ive\": \"Interviewee\", \"ivr\": \"Interviewer\", \"jud\": \"Judge\", \"jug\": \"Jurisdiction governed\", \"lbr\": \"Laboratory\", \"lbt\": \"Librettist\", \"ldr\": \"Laboratory director\", \"led\": \"Lead\", \"lee\": \"Libelee-appellee\", \"lel\": \"Libelee\", \"len\": \"Lender\", \"let\": \"Libelee-appellant\", \"lgd\": \"Lighting designer\", \"lie\": \"Libelant-appellee\", \"lil\": \"Libelant\", \"lit\": \"Libelant-appellant\", \"lsa\": \"Landscape architect\", \"lse\": \"Licensee\", \"lso\": \"Licensor\", \"ltg\": \"Lithographer\", \"lyr\": \"Lyricist\", \"mcp\": \"Music copyist\", \"mdc\": \"Metadata contact\", \"med\": \"Medium\", \"mfp\": \"Manufacture place\", \"mfr\": \"Manufacturer\", \"mod\": \"Moderator\", \"mon\": \"Monitor\", \"mrb\": \"Marbler\", \"mrk\": \"Markup editor\", \"msd\": \"Musical director\", \"mte\": \"Metal-engraver\", \"mtk\": \"Minute taker\", \"mus\": \"Musician\", \"nrt\": \"Narrator\", \"opn\": \"Opponent\", \"org\": \"Originator\", \"orm\": \"Organizer\", \"osp\": \"Onscreen presenter\", \"oth\": \"Other\", \"own\": \"Owner\", \"pan\": \"Panelist\", \"pat\": \"Patron\", \"pbd\": \"Publishing director\", \"pbl\": \"Publisher\", \"pdr\": \"Project director\", \"pfr\": \"Proofreader\", \"pht\": \"Photographer\", \"plt\": \"Platemaker\", \"pma\": \"Permitting agency\", \"pmn\": \"Production manager\", \"pop\": \"Printer of plates\", \"ppm\": \"Papermaker\", \"ppt\": \"Puppeteer\", \"pra\": \"Praeses\", \"prc\": \"Process contact\", \"prd\": \"Production personnel\", \"pre\": \"Presenter\", \"prf\": \"Performer\", \"prg\": \"Programmer\", \"prm\": \"Printmaker\", \"prn\": \"Production company\", \"pro\": \"Producer\", \"prp\": \"Production place\", \"prs\": \"Production designer\", \"prt\": \"Printer\", \"prv\": \"Provider\", \"pta\": \"Patent applicant\", \"pte\": \"Plaintiff-appellee\", \"ptf\": \"Plaintiff\", \"pth\": \"Patent holder\", \"ptt\": \"Plaintiff-appellant\", \"pup\": \"Publication place\", \"rbr\": \"Rubricator\", \"rcd\": \"Recordist\", \"rce\": \"Recording engineer\", \"rcp\": \"Addressee\", \"rdd\": \"Radio director\", \"red\": \"Redaktor\", \"ren\": \"Renderer\", \"res\": \"Researcher\", \"rev\": \"Reviewer\", \"rpc\": \"Radio producer\", \"rps\": \"Repository\", \"rpt\": \"Reporter\", \"rpy\": \"Responsible party\", \"rse\": \"Respondent-appellee\", \"rsg\": \"Restager\", \"rsp\": \"Respondent\", \"rsr\": \"Restorationist\", \"rst\": \"Respondent-appellant\", \"rth\": \"Research team head\", \"rtm\": \"Research team member\", \"sad\": \"Scientific advisor\", \"sce\": \"Scenarist\", \"scl\": \"Sculptor\", \"scr\": \"Scribe\", \"sds\": \"Sound designer\", \"sec\": \"Secretary\", \"sgd\": \"Stage director\", \"sgn\": \"Signer\", \"sht\": \"Supporting host\", \"sll\": \"Seller\", \"sng\": \"Singer\", \"spk\": \"Speaker\", \"spn\": \"Sponsor\", \"spy\": \"Second party\", \"srv\": \"Surveyor\", \"std\": \"Set designer\", \"stg\": \"Setting\", \"stl\": \"Storyteller\", \"stm\": \"Stage manager\", \"stn\": \"Standards body\", \"str\": \"Stereotyper\", \"tcd\": \"Technical director\", \"tch\": \"Teacher\", \"ths\": \"Thesis advisor\", \"tld\": \"Television director\", \"tlp\": \"Television producer\", \"trc\": \"Transcriber\", \"trl\": \"Translator\", \"tyd\": \"Type designer\", \"tyg\": \"Typographer\", \"uvp\": \"University place\", \"vac\": \"Voice actor\", \"vdg\": \"Videographer\", \"-voc\": \"Vocalist\", \"wac\": \"Writer of added commentary\", \"wal\": \"Writer of added lyrics\", \"wam\": \"Writer of accompanying material\", \"wat\": \"Writer of added text\", \"wdc\": \"Woodcutter\", \"wde\": \"Wood engraver\", \"win\": \"Writer of introduction\", \"wit\": \"Witness\", \"wpr\": \"Writer of preface\", \"wst\": \"Writer of supplementary textual content\"}";
				// The parsed value is cast to JsonObjectWrapper through OTBaseObject.asType.
				return OTBaseObject.asType(JsonValues.parse(s),
						JsonObjectWrapper.class);
			}

			// The component table keys on product_id and orders components with component_order.
			// Both columns carry 6 as their second argument.
			case 24: {
				TableModel t = ComposeHelpers.createConfiguredNode("components",
						2, "product_id", true, 6);
				t.addColumn(2, 6,
						"component_order");
				t.addColumn(2, 2, "product_timestamp");
				t.addColumn(2, 2, "active");
				t.addColumn(1, 0, "volume_name");

				// default_volume is added through addDefaultColumn rather than addColumn, with
				// type code 2 and the flag true.
				t.addDefaultColumn(2, "default_volume", true);
				return t;
			}

			// Each row ties a component to one book and chapter, and all three columns carry 2 as
			// their second argument.
			case 25: {
				TableModel t = ComposeHelpers.createConfiguredNode("component_books",
						2,
						"component_product_id", true, 2);
				t.addColumn(2, 2, "book");
				t.addColumn(2, 2, "chapter");

				return t;
			}

			// ParentId and SortIndex are plain numeric columns, with no index and no link added
			// here.
			case 6: {
				TableModel t = ComposeHelpers.createConfiguredNode("Contents",
						1, "Title",
						true, 0);
				t.addColumn(2, 0, "Start");
				t.addColumn(2, 0, "SortIndex");
				t.addColumn(2, 0, "ParentId");
				return t;
			}

			case 13: {
				return new ContentLoader();
			}

			// Produces a select-list fragment rather than a table. The fragment yields each
			// content row id and a label naming the table that also holds that row id.
			case 14: {
				String rowIdColumn = "rowid";
				LazyValue contentTable = RcContentItem.instanceHolder;
				LazyValue bookRefs = RelatedBookContent.htmlFragmentFactory;
				LazyValue mediaRefs = ContentMediaItem.defaultLoader;
				LazyValue xrefGroups = CrossReferenceGroup.groupLazy;
				// %1$s is the row id column, %2$s the content table and %3$s to %5$s the three
				// candidate tables. COALESCE returns the first non-null value, so a book ref wins
				// over media and media wins over an xref group, and the label is NULL when no
				// table matches.
				String template = "%2$s.%1$s, " +
						"COALESCE(" +
						"         (SELECT 'book' FROM %3$s WHERE %3$s.%1$s=%2$s.%1$s)," +
						"         (SELECT 'media' FROM %4$s WHERE %4$s.%1$s=%2$s.%1$s)," +
						"         (SELECT 'xref_group' FROM %5$s WHERE %5$s.%1$s=%2$s.%1$s)" +
						"     )";
				// With these arguments the first sub-select comes out as SELECT 'book' FROM
				// rc_content_book_refs WHERE rc_content_book_refs.rowid=rc_content.rowid, and the
				// fragment starts with rc_content.rowid.
				String result = String.format(template, rowIdColumn, "rc_content", "rc_content_book_refs",
						"rc_content_media", "rc_xref_groups");
				return result;
			}

			// Reached for every kind not listed above.
			default: {
				TableModel t = ComposeHelpers.createConfiguredNode("dict_locations",
						2,
						"component_product_id", true, 2);
				t.addColumn(2, 2,
						"component_rowid");
				t.addColumn(2, 0, "spine_item_id");
				t.addColumn(2, 0, "spine_item_offset");
				return t;
			}

		}
	}

	/**
	 * Casts its two arguments according to kind. A caller passing them in the wrong order gets a
	 * ClassCastException at the cast.
	 */
	@Override
	public Object invoke_4(Object first, Object second) {
		switch (kind) {
			case 0: {
				// Builds a track record from a database access as the first argument and a row key
				// as the second.
				DatabaseAccess dba = (DatabaseAccess) first;
				Long key = (Long) second;
				return new AudioTrack2(key, dba);
			}
			case 2: {
				DatabaseAccess dba = (DatabaseAccess) first;
				Long lng = (Long) second;
				return new AuthorsRecord(lng, dba);
			}
			// The argument order is reversed here compared with the other record kinds: the key
			// comes first and the database access second.
			case 4: {
				Long lng = (Long) first;
				DatabaseAccess sqliteBase = (DatabaseAccess) second;
				return new MetadataEntity(lng, sqliteBase);
			}
			case 7: {
				// First column of the first row, or 0 when there is no row
				long[] result = {0};
				DatabaseAccess sqliteBase = (DatabaseAccess) first;
				RowCursor cursor = (RowCursor) second;
				if ((cursor != null) && ((SqliteStatement) cursor).step())
					result[0] = Sqlite3.sqlite3_column_int64(((SqliteStatement) cursor).handle, 0);
				return result[0];
			}
			// Kinds 8 and 9 both build a TrackDetailRecord from the same argument order.
			case 8:
			case 9: {
				DatabaseAccess dba = (DatabaseAccess) first;
				Long lng = (Long) second;
				return new TrackDetailRecord(lng, dba);
			}
			// The database access is cast but not used. Only the cursor is read.
			default: {
				// Joins the second column of all rows with commas
				DatabaseAccess dba = (DatabaseAccess) first;
				RowCursor cursor = (RowCursor) second;
				MutableOTString b = new MutableOTString("");
				// Despite its name, columnIndex counts rows stepped so far. A comma is written
				// before every row after the first, so rows "a" and "b" give "a,b", one row gives
				// "a", and no rows or a null cursor give "".
				int columnIndex = 0;
				if (cursor != null) {
					while (((SqliteStatement) cursor).step()) {
						if (columnIndex++ > 0) b.appendString(",");
						// Column index 1 is the second result column, read as text through
						// sqlite3_column_text16.
						b.appendString(Sqlite3.sqlite3_column_text16(((SqliteStatement) cursor).handle, 1));
					}
				}
				return b.buffer.toString();
			}
		}
	}
}
