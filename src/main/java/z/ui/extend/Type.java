/*
 * Plain data for one list choice: a string id and a separate numeric id, a display name, two
 * further text fields with getters only, and a selected flag. The string fields start as empty
 * strings rather than null.
 */
package z.ui.extend;

/**
 * 单选/多选列表的一项：显示名称、编号和是否选中
 */
public class Type {
	private String typeId = "";
	private long typeIdL;
	private String typeName = "";
	private String typeNum = "";
	private String type = "";
	private boolean select;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public long getTypeIdL() {
		return typeIdL;
	}

	public void setTypeIdL(long typeIdL) {
		this.typeIdL = typeIdL;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeNum() {
		return typeNum;
	}

	public String getType() {
		return type;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
