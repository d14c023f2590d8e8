/*
 * Builds a SELECT statement as a chain of QueryBase parts, each holding the part before it. from()
 * creates the Select root, wraps it in a Columns with no columns and returns a From, and where()
 * then adds a Where. Each part supplies its own fragment through getPartSql and its own arguments
 * through getPartArgs. From and Where are result queries, so they can fetch. For a model mapped to
 * table t, the parts give SELECT, t.* , FROM t and WHERE clause.
 */
package ollie.query;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ollie.Model;
import ollie.Ollie;

/**
 * Class for building <code>SELECT</code> queries.
 */
public final class Select<T extends Model> extends QueryBase<T> {

	/**
	 * Columns is built with null columns, so the query selects table.*; the Select root itself
	 * holds no table.
	 */
	public static <T extends Model> From<T> from(Class<T> table) {
		return (new Columns<T>(new Select<T>(), table, null)).from(table);
	}

	private Select() {
		super(null, null);
	}

	@Override
	public String getPartSql() {
		return "SELECT";
	}

	public static final class Columns<T extends Model> extends QueryBase<T> {
		/**
		 * This T hides the class's own type parameter, so the FROM table need not match the table
		 * Columns was built with.
		 */
		public final <T extends Model> From<T> from(Class<T> table) {
			return new From<T>(this, table);
		}

		public Columns(Query previous, Class<T> table, String[] columns) {
			super(previous, table);
			this.mColumns = columns;
		}

		private String[] mColumns;

		@Override
		public String getPartSql() {
			StringBuilder s = new StringBuilder();

			// Without explicit columns, select every column of the table.
			if (this.mColumns != null && this.mColumns.length > 0) {
				s.append(TextUtils.join(", ", mColumns));
				s.append(" ");
			} else {
				// A model whose table name is quiz gives "quiz.* "; the trailing space keeps it
				// apart from the next fragment.
				s.append(Ollie.getTableName(mTable));
				s.append(".* ");
			}

			return s.toString();
		}
	}

	public static final class Join<P extends Model, T extends Model> extends QueryBase<T> {

		public enum Type {
			JOIN("JOIN"),

			LEFT("LEFT JOIN"), LEFT_OUTER("LEFT OUTER JOIN"), INNER("INNER JOIN"), CROSS("CROSS JOIN"),

			NATURAL_JOIN("NATURAL JOIN"), NATURAL_LEFT("NATURAL LEFT JOIN"), NATURAL_LEFT_OUTER("NATURAL LEFT OUTER JOIN"), NATURAL_INNER("NATURAL INNER JOIN"), NATURAL_CROSS(
					"NATURAL CROSS JOIN");

			public String getKeyword() {
				return mKeyword;
			}

			private Type(String keyword) {
				this.mKeyword = keyword;
			}

			private String mKeyword;
		}

		private Type mType;
		private String mConstraint;

		@Override
		public String getPartSql() {
			// For example, LEFT, table t and constraint c give "LEFT JOIN t c".
			return mType.getKeyword() + " " + Ollie.getTableName(mTable) + " " + mConstraint;
		}

		protected Join() {
			super(null, null);
		}
	}

	public static final class From<T extends Model> extends ResultQueryBase<T> {
		public Where<T> where(String clause, Object... args) {
			return new Where<T>(this, this.mTable, clause, args);
		}

		private From(Query previous, Class<T> table) {
			super(previous, table);
		}

		private List<Join> mJoins = new ArrayList<Join>();

		@Override
		public String getPartSql() {
			StringBuilder s = new StringBuilder();
			s.append("FROM ");
			s.append(Ollie.getTableName(this.mTable));
			s.append(" ");
			// Joins are appended after the table name in list order, each followed by a space.
			for (Select.Join join : mJoins) {
				s.append(join.getPartSql());
				s.append(" ");
			}
			return s.toString();
		}
	}

	public static final class Where<T extends Model> extends ResultQueryBase<T> {
		@Override
		public String[] getPartArgs() {
			// The where() arguments are converted to strings by toStringArray so they can be bound
			// to the clause's placeholders.
			return this.toStringArray(this.mWhereArgs);
		}

		private String mWhere;
		private Object[] mWhereArgs;

		private Where(Query previous, Class<T> table, String clause, Object[] args) {
			super(previous, table);

			this.mWhere = clause;
			this.mWhereArgs = args;
		}

		@Override
		public String getPartSql() {
			StringBuilder s = new StringBuilder();
			s.append("WHERE ");
			s.append(this.mWhere);
			return s.toString();
		}
	}
}
