/*
 * Turns the child entity lists into sorted key lists and rewrites a whole permission set from
 * another SecurityPackage. The subclass supplies the parent contact and the four live child lists
 * through the abstract getters. getDataSources, getParsers, getTasks and getSecurityRoles map each
 * child to its key, sort the keys and keep the result in a per-instance cache.
 * doOverwritePermissions copies the scalar values, diffs each child list against the incoming keys
 * to add and remove rows, and then clears all four caches. Only that method clears the caches, so
 * a child list edited directly keeps returning the old cached keys.
 */
package au.com.belvotix.ejb.osgi.security.impl.facades.entities;

import au.com.belvotix.ejb.osgi.security.api.properties.SecurityPackage;
import au.com.belvotix.modules.data.api.types.codes.DataKeys;
import au.com.belvotix.modules.parsers.api.keys.ParserKeys;
import au.com.belvotix.modules.tasks.api.keys.TaskKeys;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class SecContactPermissionsEntityExt implements SecurityPackage {

	abstract SecContactsEntity getParent();

	abstract List<SecContactPermissionParsersEntity> getPermissionParsersList();

	abstract List<SecContactPermissionDataSourcesEntity> getPermissionDataSourcesList();

	abstract List<SecContactPermissionTasksEntity> getPermissionTasksList();

	abstract List<SecGroupsEntity> getPermissionsGroupList();

	/**
	 * Each cache is null until its getter first builds it and is set back to null at the end of
	 * doOverwritePermissions.
	 */
	private List<DataKeys.DATA_KEYS> dataSourceListCache;
	private List<ParserKeys.PARSER_KEYS> parserListCache;
	private List<TaskKeys.TASK_KEYS> taskListCache;
	private List<String> securityRolesListCache;
	
	/**
	 * Copies every interface value except bundle active, while notes and disabled are left
	 * unchanged. The source's four key lists must be non-null, since each sync streams them. If
	 * the role sync adds any role, this entity's parent and that parent's login must also be set.
	 */
	public void doOverwritePermissions(SecurityPackage permissions) {
		setName(permissions.getName());
		setCorporateAccount(permissions.isCorporateAccount());
		setAccessTaskScheduler(permissions.isAccessTaskScheduler());
		setFileStorageSizeGB(permissions.getFileStorageSizeGB());
		setCpuTimeHoursPerMonth(permissions.getCpuTimeHoursPerMonth());
		setBundleActivationDate(permissions.getBundleActivationDate());
		setBundleDeactivationDate(permissions.getBundleDeactivationDate());
		setSecDataSources(permissions.getDataSources());
		setSecParsers(permissions.getParsers());
		setSecTasks(permissions.getTasks());
		setSecRoles(permissions.getSecurityRoles());
		//BundleActive - do not store Bundle Active - is determined from deactivation date.
		dataSourceListCache = null;
		parserListCache = null;
		taskListCache = null;
		securityRolesListCache = null;
	}

	/**
	 * Maps each child to its key and sorts by the keys' natural ordering. The same list object is
	 * returned on every call until the cache is cleared, so a caller that changes it changes the
	 * cache.
	 */
	@Override
	public List<DataKeys.DATA_KEYS> getDataSources() {
		if (dataSourceListCache == null) {
			dataSourceListCache = getPermissionDataSourcesList()
							.stream()
							.map(e->e.getName())
							.sorted()
							.collect(Collectors.toList());
		}
		return dataSourceListCache;
	}

	/**
	 * Built the same way as getDataSources, from the parser children.
	 */
	@Override
	public List<ParserKeys.PARSER_KEYS> getParsers() {
		if (parserListCache == null) {
			parserListCache = getPermissionParsersList()
							.stream()
							.map(e->e.getName())
							.sorted()
							.collect(Collectors.toList());
		}
		return parserListCache;
	}

	/**
	 * Built the same way as getDataSources, from the task children.
	 */
	@Override
	public List<TaskKeys.TASK_KEYS> getTasks() {
		if (taskListCache == null) {
			taskListCache = getPermissionTasksList()
							.stream()
							.map(e->e.getName())
							.sorted()
							.collect(Collectors.toList());
		}
		return taskListCache;
	}

	/**
	 * Maps each group child to its groupId, sorts the strings and caches them as the role list.
	 */
	@Override
	public List<String> getSecurityRoles() {
		if (securityRolesListCache == null) {
			securityRolesListCache = getPermissionsGroupList()
							.stream()
							.map(e->e.getGroupId())
							.sorted()
							.collect(Collectors.toList());
		}
		return securityRolesListCache;
	}

	/**
	 * Computes the current keys once, adds a child for each incoming key not among them, then
	 * removes children whose keys are not incoming. For example, current [A, B] with keys [B, C]
	 * adds C and removes A, while B keeps its existing row. A key given twice and not yet present
	 * gets two new children, because lCurrent is not refreshed between adds.
	 */
	private void setSecParsers(List<ParserKeys.PARSER_KEYS> keys) {
		List<ParserKeys.PARSER_KEYS> lCurrent = getPermissionParsersList().stream().map(e -> e.getName()).collect(Collectors.toList());
		List<ParserKeys.PARSER_KEYS> l2Add = keys.stream().filter(l -> !lCurrent.contains(l)).collect(Collectors.toList());
		l2Add.forEach((key) -> {
			SecContactPermissionParsersEntity e = new SecContactPermissionParsersEntity();
			e.setName(key);
			e.setParent((SecContactPermissionsEntity) this);
			getPermissionParsersList().add(e);
		});
		List<ParserKeys.PARSER_KEYS> l2Rem = lCurrent.stream().filter(l -> !keys.contains(l)).collect(Collectors.toList());
		l2Rem.forEach((key) -> {
			Optional<SecContactPermissionParsersEntity> search = getPermissionParsersList().stream().filter(e -> e.getName().equals(key)).findFirst();
			if (search.isPresent()) {
				SecContactPermissionParsersEntity s = search.get();
				// The parent is cleared before the child leaves the list, and orphan removal then
				// deletes its row on flush. Each key in l2Rem removes one matching child, so a key
				// present twice in lCurrent is removed twice.
				s.setParent(null);
				getPermissionParsersList().remove(s);
			}
		});
	}

	/**
	 * Same add-then-remove diff as setSecParsers, applied to task children.
	 */
	private void setSecTasks(List<TaskKeys.TASK_KEYS> keys) {
		List<TaskKeys.TASK_KEYS> lCurrent = getPermissionTasksList().stream().map(e -> e.getName()).collect(Collectors.toList());
		List<TaskKeys.TASK_KEYS> l2Add = keys.stream().filter(l -> !lCurrent.contains(l)).collect(Collectors.toList());
		l2Add.forEach((key) -> {
			SecContactPermissionTasksEntity e = new SecContactPermissionTasksEntity();
			e.setName(key);
			e.setParent((SecContactPermissionsEntity) this);
			getPermissionTasksList().add(e);
		});
		List<TaskKeys.TASK_KEYS> l2Rem = lCurrent.stream().filter(l -> !keys.contains(l)).collect(Collectors.toList());
		l2Rem.forEach((key) -> {
			Optional<SecContactPermissionTasksEntity> search = getPermissionTasksList().stream().filter(e -> e.getName().equals(key)).findFirst();
			if (search.isPresent()) {
				SecContactPermissionTasksEntity s = search.get();
				s.setParent(null);
				getPermissionTasksList().remove(s);
			}
		});
	}
	
	/**
	 * Same add-then-remove diff as setSecParsers, applied to data source children.
	 */
	private void setSecDataSources(List<DataKeys.DATA_KEYS> keys) {
		List<DataKeys.DATA_KEYS> lCurrent = getPermissionDataSourcesList().stream().map(e -> e.getName()).collect(Collectors.toList());
		List<DataKeys.DATA_KEYS> l2Add = keys.stream().filter(fkey -> !lCurrent.contains(fkey)).collect(Collectors.toList());
		l2Add.forEach((key) -> {
			SecContactPermissionDataSourcesEntity e = new SecContactPermissionDataSourcesEntity();
			e.setName(key);
			e.setParent((SecContactPermissionsEntity) this);
			getPermissionDataSourcesList().add(e);
		});
		List<DataKeys.DATA_KEYS> l2Rem = lCurrent.stream().filter(l -> !keys.contains(l)).collect(Collectors.toList());
		l2Rem.forEach((key) -> {
			Optional<SecContactPermissionDataSourcesEntity> search = getPermissionDataSourcesList().stream().filter(e -> e.getName().equals(key)).findFirst();
			if (search.isPresent()) {
				SecContactPermissionDataSourcesEntity s = search.get();
				s.setParent(null);
				getPermissionDataSourcesList().remove(s);
			}
		});
	}

	/**
	 * Same diff as setSecParsers, applied to group children keyed by groupId; each new group row
	 * also gets a userId.
	 */
	private void setSecRoles(List<String> keys) {
		List<String> lCurrent = getPermissionsGroupList().stream().map(e -> e.getGroupId()).collect(Collectors.toList());
		List<String> l2Add = keys.stream().filter(l -> !lCurrent.contains(l)).collect(Collectors.toList());
		l2Add.forEach((key) -> {
			SecGroupsEntity e = new SecGroupsEntity();
			// Reads the parent contact's login on every add, so a null parent or login fails here,
			// but only when there is at least one role to add.
			e.setUserId(getParent().getLogin().getUserId());
			e.setGroupId(key);
			e.setParent((SecContactPermissionsEntity) this);
			getPermissionsGroupList().add(e);
		});
		List<String> l2Rem = lCurrent.stream().filter(l -> !keys.contains(l)).collect(Collectors.toList());
		l2Rem.forEach((key) -> {
			Optional<SecGroupsEntity> search = getPermissionsGroupList().stream().filter(e -> e.getGroupId().equals(key)).findFirst();
			if (search.isPresent()) {
				SecGroupsEntity s = search.get();
				s.setParent(null);
				getPermissionsGroupList().remove(s);
			}
		});
	}

}
