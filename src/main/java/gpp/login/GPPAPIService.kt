package gpp.login

import pd.u_2
import td.f_2
import td.t_2

interface GPPAPIService {

    /**
     * getAPC passes the encrypted token here and decrypts the returned String body itself.
     */
    @f_2("login")
    suspend fun login(@t_2("token") token: String): u_2<String>
}
