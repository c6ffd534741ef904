# The usergroups; the first one is the default.
USERGROUPS=Standard, NIS, RADIUS

# <usergroup>.<ACTION_CODE>=class that serves the action. An action a usergroup
# does not name is served by the default usergroup.
Standard.VIEW_ENTRY=com.sun.sunds.deja.standard.StandardViewEntryPanel
Standard.SEARCH=com.sun.sunds.deja.standard.StandardSearchPanel
Standard.ADD_ENTRY=com.sun.sunds.deja.standard.StandardAddPanel
Standard.MOD_ENTRY=com.sun.sunds.deja.standard.StandardModifyPanel
Standard.RENAME=com.sun.sunds.deja.standard.StandardRenamePanel
Standard.DELETE=com.sun.sunds.deja.standard.StandardDeletePanel

NIS.SEARCH=com.sun.sunds.deja.nis.NISSearchPanel
NIS.ADD_ENTRY=com.sun.sunds.deja.nis.NISAddPanel

RADIUS.SEARCH=com.sun.sunds.deja.radius.RadiusSearchPanel
RADIUS.MOD_ENTRY=com.sun.sunds.deja.radius.RadiusModifyPanel
