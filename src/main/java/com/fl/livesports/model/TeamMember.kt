/*
 * Holds a club member list; each member has a record id, a user id, an identity, a user profile
 * and an optional coach record.
 */
package com.fl.livesports.model

//俱乐部成员列表
class TeamMember {
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var userId: String? = null
        var identity: TypeBean? = null
        var userCustomForClubDto: UserBean? = null
        var coachDto: CoachDtoBean? = null

        class CoachDtoBean {
            var id: String? = null
            var coachName: String? = null
        }
    }
}
