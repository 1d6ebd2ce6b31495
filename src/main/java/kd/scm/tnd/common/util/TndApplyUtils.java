/*
 * Helpers for tender enrollment. Two queries turn lists of supplier ids and project ids into the
 * set of projects those suppliers enrolled in and the set they were invited to. getEnrollStatus
 * then reduces one project, both sets and the project's reply and end dates to a one-letter
 * status. Callers build the two sets once for many projects and pass them in, so working out each
 * status needs no query.
 */
package kd.scm.tnd.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;

/**
 * <p>
 * desc:投标报名工具类
 * </p>
 */
public class TndApplyUtils {

    /** 报名状态：可报名 */
    public static final String ENROLL_OPEN = "A";

    /** 报名状态：已报名 */
    public static final String ENROLL_ENROLLED = "B";

    /** 报名状态：已邀请 */
    public static final String ENROLL_INVITED = "C";

    /** 报名状态：已截止 */
    public static final String ENROLL_CLOSED = "D";

    /** 报名状态：已终止 */
    public static final String ENROLL_TERMINATED = "E";

    /**
     * Adds whole calendar days in the default time zone and keeps the time of day. A negative
     * count goes back, and month ends roll over, so Jan 30 plus 3 gives Feb 2.
     */
    public static Date getDateByOffsetDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * 供应商已报名的项目ID
     */
    public static Set<Long> getEnrollIds(List<Long> supplierIds, List<Long> projectIds) {
        // The match is on the enrollment record's billid, so the result holds project ids, each
        // once however many of the suppliers enrolled.
        QFilter qFilter = new QFilter("billid", "in", projectIds).and("supplier", "in", supplierIds);
        return getProjectIds("src_enrollsupplier", "billid", qFilter);
    }

    /**
     * 供应商受邀请的项目ID
     */
    public static Set<Long> getInviteIds(List<Long> supplierIds, List<Long> projectIds) {
        QFilter qFilter = new QFilter("project", "in", projectIds).and("supplier", "in", supplierIds);
        // Invitation letters point to the project through a reference, so the id is selected and
        // read back as project.id.
        return getProjectIds("tnd_inviteletter", "project.id", qFilter);
    }

    /**
     * 报名状态：已终止、已报名、已截止、已邀请、可报名，依次判断
     */
    public static String getEnrollStatus(DynamicObject projectObj, Set<Long> enrollIds, Set<Long> inviteIds, Date replyDate, Date endDate) {
        long projectId = projectObj.getLong("id");
        Date now = TimeServiceHelper.now();
        // The order of checks decides the result. Project bizstatus D is tested first, so a
        // terminated project gives E even for an enrolled supplier. Enrollment comes before the
        // deadlines, so an enrolled supplier still gets B after the reply date.
        if ("D".equals(projectObj.getString("bizstatus"))) {
            return ENROLL_TERMINATED;
        }
        if (enrollIds.contains(projectId)) {
            return ENROLL_ENROLLED;
        }
        // Either date, when set, closes enrollment once now is past it, and a null date never
        // does. For example, a reply date in 2020 with no enrollment gives D even if the supplier
        // was invited.
        if ((replyDate != null && now.after(replyDate)) || (endDate != null && now.after(endDate))) {
            return ENROLL_CLOSED;
        }
        return inviteIds.contains(projectId) ? ENROLL_INVITED : ENROLL_OPEN;
    }

    private static Set<Long> getProjectIds(String entityKey, String projectField, QFilter qFilter) {
        Set<Long> projectIds = new HashSet<>();
        // One column is selected and read back under the same key, so projectField must be the
        // path exactly as queried.
        for (DynamicObject obj : QueryServiceHelper.query(entityKey, projectField, qFilter.toArray())) {
            projectIds.add(obj.getLong(projectField));
        }
        return projectIds;
    }
}
